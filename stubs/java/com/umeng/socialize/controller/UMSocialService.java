package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's UMSocialService: there is no WeChat app here, so postShare only keeps
 * what would have been shared in lastShare and reports that the share did not happen.
 */
public class UMSocialService {
	/** Code given to onComplete: not 200, nothing was shared. */
	public static final int NOT_SHARED = -1;

	private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	/** The content of the last postShare, for the platform it was posted to (null if none was set). */
	public BaseShareContent lastShare;

	public void setShareMedia(BaseShareContent content) {
		media.put(content.platform, content);
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SnsPostListener listener) {
		lastShare = media.get(platform);
		listener.onStart();
		listener.onComplete(platform, NOT_SHARED, new SocializeEntity());
	}
}
