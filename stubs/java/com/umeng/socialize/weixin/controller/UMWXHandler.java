package com.umeng.socialize.weixin.controller;

import android.content.Context;

/** Stand-in for Umeng share's WeChat handler: with no WeChat app here there is nothing to register. */
public class UMWXHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}

	public void setToCircle(boolean toCircle) {
	}
}
