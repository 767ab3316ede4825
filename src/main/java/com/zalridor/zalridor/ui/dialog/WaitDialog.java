package com.zalridor.zalridor.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zalridor.zalridor.R;

/**
 * "Please wait" dialog shown while a request runs.
 */
public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		setContentView(R.layout.wait_dialog);
		// Outside touches keep it open, but the back key can still cancel it.
		setCanceledOnTouchOutside(false);
	}
}
