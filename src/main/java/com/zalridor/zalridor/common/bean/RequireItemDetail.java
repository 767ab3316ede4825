/*
 * Read-only id and name pair, one element of RequireItem's list. toString prints both fields, null
 * ones as null.
 */
package com.zalridor.zalridor.common.bean;

import java.io.Serializable;

public class RequireItemDetail implements Serializable {
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	@Override
	public String toString() {
		return "RequireItemDetail [id=" + id + ", name=" + name + "]";
	}
}
