/*
 * Serializable read-only holder of one order_sn string, mapped to orderSn through SerializedName.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WealthMyCommissionItemOrderInfo implements Serializable {
	@SerializedName("order_sn")
	private String orderSn;
	public String getOrderSn() {
		return orderSn;
	}
}
