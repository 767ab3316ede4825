/*
 * Shows a contact screen with two images, each of which places a phone call to a fixed number when
 * tapped. A back button closes the screen with a slide animation. The activity keeps no state
 * beyond its views.
 */
package com.zalridor.zalridor.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

public class CustomerServicePhoneActivity extends BaseActivity
{
    private LImageButton back;
    private TextView title;
    private ImageView imageView,imageView2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customerservicephone_activity);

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

        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("联系客服");

        imageView = (ImageView) findViewById(R.id.tytyty1);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ACTION_CALL dials at once instead of opening the dialer. Android allows this
                // only when the app holds the CALL_PHONE permission; otherwise startActivity
                // throws a SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"021-55500001"));
                startActivity(intent);
            }
        });

        imageView2 = (ImageView) findViewById(R.id.tytyty2);
        imageView2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Works like the first image's handler; the two differ only in the number dialed.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"021-55500002"));
                startActivity(intent);
            }
        });
    }

}
