/*
 * setViewPager builds one equal-width title per adapter page and registers the strip as the
 * pager's listener, so it must run after the pager has its adapter. onPageScrolled feeds position
 * and offset to dispatchDraw, which slides the underline between tabs. onPageSelected recolours
 * the titles, blue for the current one and grey for the rest.
 */
package com.zalridor.zalridor.common.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip showing a ViewPager's page titles, with a line under the current page.
 */
public class LTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private static final int SELECTED = 0xFF1E88E5;
	private final Paint paint = new Paint();
	private final float lineHeight;
	private ViewPager pager;
	private int position;
	private float offset;

	public LTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(SELECTED);
		// Two density-independent pixels turned into real pixels, e.g. 4.0 on a density-2.0
		// screen.
		lineHeight = 2 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Removing the old tabs first lets setViewPager be called again without duplicating
		// titles.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the strip equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(this);
		position = pager.getCurrentItem();
		// Colours the titles at once, because registering the listener does not deliver a
		// selection for the starting page.
		onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		offset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++)
			((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED : 0xFF666666);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(position);
		// Before setViewPager adds any tabs, getChildAt returns null, so no line is drawn.
		if (tab == null)
			return;
		// Moves the line part of a tab width toward the next tab: at position 1, offset 0.5 and
		// 200-pixel tabs, left is 200 + 0.5 × 200 = 300.
		float left = tab.getLeft() + offset * tab.getWidth();
		canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), paint);
	}
}
