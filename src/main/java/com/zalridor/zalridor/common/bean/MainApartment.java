/*
 * Read-only Gson bean with a numeric sub_type mapped through SerializedName, which reads as 0 when
 * absent. It also holds domain, url and text strings laid out as in PhotoShopItem.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class MainApartment implements ResponseEntity, Serializable {
	@SerializedName("sub_type")
	private int subType;
	private String domain;
	private String url;
	private String text;
	public int getSubType() {
		return subType;
	}
	public String getDomain() {
		return domain;
	}
	public String getUrl() {
		return url;
	}
	public String getText() {
		return text;
	}
}
