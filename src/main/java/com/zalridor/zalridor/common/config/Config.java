package com.zalridor.zalridor.common.config;

/**
 * The app's constants, and the flags that screens set to tell each other to reload.
 */
public class Config {
	/** Key and secret of the anonymous (not logged-in) API calls. */
	public static final String api_key = "zalridor_android";
	public static final String api_secret = "b69a662ba5be5573a38e14ca9be88dda";

	/** WeChat app id and secret for sharing. */
	public static final String appID = "wx0000000000000000";
	public static final String appSecret = "00000000000000000000000000000000";

	/** The invitation text put between the agent's name and the invite code. */
	public static final String SHARE_MSG = "邀请您加入海外置业经纪人团队，您的邀请码是：";

	/** Umeng event id of the share buttons. */
	public static final String shareBtnEventId = "share_btn";

	/** A project's collected state changed: the listings, Home and My collection reload. */
	public static boolean collection_State_isChange = false;
	/**
	 * These are plain statics shared across screens. They are not volatile, and a process restart
	 * resets them to their initial values.
	 */
	public static boolean home_collection_State_isChange = false;
	public static boolean collection_collection_State_isChange = false;

	/** RequireActivity's filters were cleared, and the price range it keeps. */
	public static boolean isClear = false;
	public static String minMoney = "";
	public static String maxMoney = "";
}
