package com.zalridor.zalridor.common.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Shows all its rows at full height, for use inside a ScrollView.
 */
public class FixedGridView extends GridView {

	public FixedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in a MeasureSpec's size bits, which leave the top two bits for the
		// mode. Used with AT_MOST, it makes the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
