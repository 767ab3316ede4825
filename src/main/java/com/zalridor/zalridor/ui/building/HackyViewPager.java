package com.zalridor.zalridor.ui.building;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager hosting zoomable photos: a pinch can leave it a pointer index it no longer has.
 */
public class HackyViewPager extends ViewPager {

	/**
	 * A pinch on a zoomed photo can leave the pager a pointer index it no longer has.
	 */
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass throws IllegalArgumentException on that stale index; such an event is not
		// intercepted and goes on to the child.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
