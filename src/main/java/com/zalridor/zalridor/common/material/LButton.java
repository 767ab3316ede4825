/*
 * Button subclass that only passes its XML constructor arguments to Button and adds no behaviour.
 */
package com.zalridor.zalridor.common.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LButton extends Button {

	public LButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
