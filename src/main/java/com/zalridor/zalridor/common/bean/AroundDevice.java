/*
 * Serializable pair of a name and a description, with plain getters and setters; both stay null
 * until set.
 */
package com.zalridor.zalridor.common.bean;

import java.io.Serializable;

public class AroundDevice implements Serializable {
	private String name;
	private String desc;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
