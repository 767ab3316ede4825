package com.zalridor.zalridor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zalridor.zalridor.ui.main.TabMainActivity;

/**
 * Receives JPush's broadcasts: a custom message goes on to TabMainActivity while it is in the
 * foreground; an opened notification brings TabMainActivity to the front.
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			// A custom message that arrives while TabMainActivity is not in the foreground is
			// dropped, not queued.
			if (TabMainActivity.isForeground) {
				Intent msg = new Intent(TabMainActivity.MESSAGE_RECEIVED_ACTION);
				// Limited to this package so that no other app receives the forwarded message.
				msg.setPackage(context.getPackageName());
				msg.putExtra(TabMainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
				msg.putExtra(TabMainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
				context.sendBroadcast(msg);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent main = new Intent(context, TabMainActivity.class);
			// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP closes
			// whatever sits above an existing TabMainActivity.
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(main);
		}
	}
}
