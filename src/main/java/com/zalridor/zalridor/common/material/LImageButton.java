/*
 * ImageButton subclass that only forwards its XML-inflation constructor and adds no behaviour of
 * its own.
 */
package com.zalridor.zalridor.common.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class LImageButton extends ImageButton {

	public LImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
