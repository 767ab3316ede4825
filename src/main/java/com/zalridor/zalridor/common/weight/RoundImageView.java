/*
 * Rebuilds a circular clip path whenever the size changes and clips each draw to it, so nothing
 * outside the largest centred circle is painted.
 */
package com.zalridor.zalridor.common.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle (avatars).
 */
public class RoundImageView extends ImageView {

	private final Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		path.reset();
		// The radius is half the shorter side: a 100 by 140 view gets radius 50, centred at 50,70.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
