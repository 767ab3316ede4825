/*
 * Read-only image reference of domain, url and text strings. It is nested in BannerItem.pic and
 * MembersItem.avatar, or parsed on its own; toString prints all three.
 */
package com.zalridor.zalridor.common.bean;

import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class PhotoShopItem implements ResponseEntity, Serializable {
	private String domain;
	private String url;
	private String text;
	public String getDomain() {
		return domain;
	}
	public String getUrl() {
		return url;
	}
	public String getText() {
		return text;
	}
	@Override
	public String toString() {
		return "PhotoShopItem [domain=" + domain + ", url=" + url + ", text=" + text + "]";
	}
}
