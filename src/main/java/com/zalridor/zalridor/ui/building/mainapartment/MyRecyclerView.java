/*
 * After each scroll step, takes the adapter position of the first laid-out child and calls the
 * listener only when that position differs from the last one reported.
 */
package com.zalridor.zalridor.ui.building.mainapartment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that reports its first visible item as it scrolls.
 */
public class MyRecyclerView extends RecyclerView {

	private OnItemScrollChangeListener listener;
	/**
	 * Starting at NO_POSITION means the first real position seen after a scroll always differs, so
	 * it is always reported.
	 */
	private int current = NO_POSITION;

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemScrollChangeListener(OnItemScrollChangeListener l) {
		listener = l;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		View first = getChildAt(0);
		if (listener == null || first == null)
			return;
		int position = getChildAdapterPosition(first);
		if (position != current && position != NO_POSITION) {
			current = position;
			listener.onChange(first, position);
		}
	}

	public interface OnItemScrollChangeListener {
		void onChange(View view, int position);
	}
}
