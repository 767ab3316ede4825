/*
 * Each message passes through String.valueOf, so a null message is logged as the four-letter text
 * null.
 */
package com.zalridor.zalridor.common.utils;

import android.util.Log;

/**
 * Log wrapper that accepts null messages.
 */
public class Logs {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
