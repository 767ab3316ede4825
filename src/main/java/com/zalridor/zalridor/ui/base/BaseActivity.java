/*
 * Base activity that creates a small wait dialog for subclasses, reports resume and pause to the
 * Umeng analytics agent, and finishes itself on the back key with a slide animation. Its inner
 * CloseReceiver finishes the outer activity when a broadcast reaches it.
 */
package com.zalridor.zalridor.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.ui.dialog.SmallWaitDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	SmallWaitDialog smallWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		smallWaitDialog = new SmallWaitDialog(BaseActivity.this);
	}
	
	/**
	 * Needs onCreate to have run first, because the dialog is created there.
	 */
	public void showWaitDialog() {
		smallWaitDialog.show();
	}

	public void hideWaitDialog() {
		// The dialog is cancelled only while it is showing, so repeated calls do nothing.
		if (smallWaitDialog.isShowing())
			smallWaitDialog.cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(BaseActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(BaseActivity.this);
	}
	/**
	 * 定义监听类
	 */
	public class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes the enclosing activity, whatever the intent holds.
			finish();
		}
	}
	
	/**
	 * 监听手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts only on the first event of a press, so holding back does not
		// call finish again; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
