/*
 * Serializable read-only holder of one image url string, null until deserialized.
 */
package com.zalridor.zalridor.common.bean;

import java.io.Serializable;

public class BuildingItemImageDetail implements Serializable {
	private String url;
	public String getUrl() {
		return url;
	}
}
