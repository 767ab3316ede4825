package com.umeng.update;

import android.content.Context;

/** Stand-in for Umeng's update agent: no update server here, so it finds no update and shows nothing. */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
