/*
 * Drives an XListView with synthetic touches. A downward drag and release must call onRefresh
 * once, and a click on the footer content must call onLoadMore once.
 */
package com.zalridor.zalridor.common.weight;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zalridor.zalridor.R;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/**
	 * These are fields, not locals, because the anonymous listener increments them.
	 */
	private int refreshed, loaded;

	@Test
	public void pullCallsOnRefreshAndFooterTapCallsOnLoadMore() {
		XListView lv = new XListView(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
		lv.setPullRefreshEnable(true);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshed++;
			}

			@Override
			public void onLoadMore() {
				loaded++;
			}
		});
		lv.setAdapter(new ArrayAdapter<String>(lv.getContext(), android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// An exact 480 by 800 measure and layout give the list real bounds, since no window lays
		// it out.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);

		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// A 390 px drag, from y 10 to y 400, must pull far enough that the release below calls
		// onRefresh, as the assertion requires.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals(1, refreshed);

		lv.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(1, loaded);
	}
}
