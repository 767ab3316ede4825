package com.zalridor.zalridor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * Helpers for the JPush calls: empty checks, the tag and alias rule, and the network state.
 */
public class ExampleUtil {
	/** JPush's rule for a tag or alias: letters, digits, _ @ ! # $ & * + = . | and Chinese. */
	private static final Pattern TAG_ALIAS = Pattern
			.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	/**
	 * Null, empty and whitespace-only strings all count as empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Null is never valid, and an empty string fails too, because the pattern needs at least one
	 * character.
	 */
	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	/**
	 * True only when an active network exists and is connected; with no active network the result
	 * is false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
