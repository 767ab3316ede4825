/*
 * Shifts a background view by half the scroll so it trails the content, and feeds scroll-based
 * percentages to optional listeners.
 */
package com.zalridor.zalridor.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose background view scrolls at half speed; reports how far it has scrolled past
 * that view and when the finger swipes and lifts.
 */
public class ParallaxScrollView extends ScrollView {

	private View backgroundView;
	private OnTranslateListener translateListener;
	private OnSwipeListener swipeListener;

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBackgroundView(View view) {
		backgroundView = view;
	}

	public void setOnTranslateListener(OnTranslateListener l) {
		translateListener = l;
	}

	public void setOnSwipeListener(OnSwipeListener l) {
		swipeListener = l;
	}

	/** Scroll offset as a percentage of the background view's height. */
	public int getTranslatePercent() {
		// Returns 0 with no background or one not yet laid out, which avoids division by zero. The
		// math is integer, so scroll 150 over height 600 gives 25, and the value passes 100 once
		// scrolled beyond the view.
		if (backgroundView == null || backgroundView.getHeight() == 0)
			return 0;
		return getScrollY() * 100 / backgroundView.getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Translating down by t/2 cancels half of the upward scroll: at t 200 the view sits 100 px
		// higher on screen instead of 200.
		if (backgroundView != null)
			backgroundView.setTranslationY(t / 2f);
		if (translateListener != null)
			translateListener.onTranslate(getTranslatePercent());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before super dispatches the event, so moves and lifts reach the listener even when
		// a child consumes them. Nothing here consumes or alters the event.
		if (swipeListener != null) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_MOVE)
				swipeListener.onSwiping(getTranslatePercent());
			else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				swipeListener.onSwipeUp();
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnTranslateListener {
		void onTranslate(int percent);
	}

	public interface OnSwipeListener {
		void onSwiping(float percent);

		void onSwipeUp();
	}
}
