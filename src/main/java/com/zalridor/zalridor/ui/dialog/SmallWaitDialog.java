/*
 * A full-screen translucent dialog that holds only a centered, wrap-content ProgressBar. Taps
 * outside it do not dismiss it; cancelability stays at the Dialog default.
 */
package com.zalridor.zalridor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinner over the whole screen while a request runs.
 */
public class SmallWaitDialog extends Dialog {

	public SmallWaitDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setCanceledOnTouchOutside(false);
	}
}
