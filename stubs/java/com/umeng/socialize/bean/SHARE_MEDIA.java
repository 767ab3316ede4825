package com.umeng.socialize.bean;

/** Stand-in for Umeng share's platforms: only the two WeChat targets the app uses. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
