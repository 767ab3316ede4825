/*
 * Serializable read-only holder of a name and a phone number string.
 */
package com.zalridor.zalridor.common.bean;

import java.io.Serializable;

public class BdInfo implements Serializable {
	private String name;
	private String phone;
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
}
