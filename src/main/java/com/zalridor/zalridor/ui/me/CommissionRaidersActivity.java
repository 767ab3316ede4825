/*
 * Shows a titled screen with three swipeable tabs, each backed by one fragment class, and a back
 * button that closes it with a slide animation. TabPagerAdapter builds the pages from the classes
 * and titles arrays. LTabIndicator is bound to the same ViewPager that shows those pages.
 */
package com.zalridor.zalridor.ui.me;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.material.LTabIndicator;

public class CommissionRaidersActivity extends FragmentActivity
{

    private ViewPager viewPager;
    private LTabIndicator lineTabIndicator;

    /**
     * classes and titles are matched by position, so both arrays must keep the same length and
     * order. Index 0 of each forms the first tab.
     */
    private Class[] classes = { CommissionRaidersoneFragment.class, CommissonRaidertwoFragment.class,CommissionRaiderthreeFragment.class};
    private String[] titles = { "卖房赚佣", "邀请码","保护期" };

    private TextView title;
    private LImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commissionraiders_activity);

        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("佣金攻略");

        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });

        lineTabIndicator = (LTabIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        viewPager.setAdapter(new TabPagerAdapter(getApplicationContext(), getSupportFragmentManager(), classes, titles));
        lineTabIndicator.setViewPager(viewPager);
    }

}
