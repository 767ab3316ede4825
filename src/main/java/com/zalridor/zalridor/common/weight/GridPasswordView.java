/*
 * EditText limited to six numeric password characters. onDraw never calls super, so the typed
 * characters and the cursor are never painted; only the frame, the cell dividers and one dot per
 * typed character are drawn.
 */
package com.zalridor.zalridor.common.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password entry drawn as six cells, each typed digit shown as a dot.
 */
public class GridPasswordView extends EditText {

	private static final int LENGTH = 6;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(LENGTH) });
		// Removing the background leaves only the frame that onDraw paints.
		setBackground(null);
	}

	public String getPassWord() {
		return getText().toString();
	}

	public void clearPassword() {
		setText("");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each cell is a sixth of the width, e.g. 60 pixels in a 360-pixel view.
		float cell = getWidth() / (float) LENGTH;
		int h = getHeight();
		paint.setColor(0xFFCCCCCC);
		paint.setStyle(Paint.Style.STROKE);
		// The half-pixel inset keeps the stroke inside the view's bounds.
		canvas.drawRect(0.5f, 0.5f, getWidth() - 0.5f, h - 0.5f, paint);
		for (int i = 1; i < LENGTH; i++)
			canvas.drawLine(cell * i, 0, cell * i, h, paint);
		paint.setColor(0xFF333333);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < length(); i++)
			canvas.drawCircle(cell * (i + 0.5f), h / 2f, Math.min(cell, h) / 8, paint);
	}
}
