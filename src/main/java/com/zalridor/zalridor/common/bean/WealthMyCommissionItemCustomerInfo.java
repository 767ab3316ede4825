/*
 * Serializable read-only holder of a name string and a phone string.
 */
package com.zalridor.zalridor.common.bean;

import java.io.Serializable;

public class WealthMyCommissionItemCustomerInfo implements Serializable {
	private String name;
	private String phone;
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
}
