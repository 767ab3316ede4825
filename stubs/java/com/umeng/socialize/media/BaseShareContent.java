/*
 * Each setter just stores its value in a public field.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng share's content base: what one platform would share. */
public class BaseShareContent {
	public final SHARE_MEDIA platform;
	public String text;
	public String title;
	public String targetUrl;
	public UMImage image;

	protected BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
