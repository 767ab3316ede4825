/*
 * Serializable holder of one image url, with a getter and a setter.
 */
package com.zalridor.zalridor.common.bean;

import java.io.Serializable;

public class ExerciseDetailImg implements Serializable {
	private String url;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
