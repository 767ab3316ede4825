/*
 * Represents one commission entry read by Gson from JSON. The money, time and ids are kept as
 * text, while order_info and customer_info are nested objects that Gson fills into their own bean
 * types. The class is typed as ResponseEntity and Serializable. toString prints the nested objects
 * through their own toString, or null when they are absent.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class WealthMyCommissionItem implements ResponseEntity,Serializable{
	/**
	 * The amount is text, so a value such as 12.30 keeps its exact digits, but any sum needs
	 * parsing first.
	 */
	@SerializedName("commission_money")
	private String commissionMoney;
	@SerializedName("add_time")
	private String addTime;
	@SerializedName("commission_id")
	private String commissionId;
	@SerializedName("order_id")
	private String orderId;
	/**
	 * Java serialization of this item also writes orderInfo and customerInfo. writeObject throws
	 * NotSerializableException if either field holds a non-null object whose class is not
	 * Serializable.
	 */
	@SerializedName("order_info")
	private WealthMyCommissionItemOrderInfo orderInfo;
	@SerializedName("customer_info")
	private WealthMyCommissionItemCustomerInfo customerInfo;
	public String getCommissionMoney() {
		return commissionMoney;
	}
	public void setCommissionMoney(String commissionMoney) {
		this.commissionMoney = commissionMoney;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getCommissionId() {
		return commissionId;
	}
	public void setCommissionId(String commissionId) {
		this.commissionId = commissionId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public WealthMyCommissionItemOrderInfo getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(WealthMyCommissionItemOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
	public WealthMyCommissionItemCustomerInfo getCustomerInfo() {
		return customerInfo;
	}
	public void setCustomerInfo(WealthMyCommissionItemCustomerInfo customerInfo) {
		this.customerInfo = customerInfo;
	}
	@Override
	public String toString() {
		return "WealthMyCommissionItem [commissionMoney=" + commissionMoney
				+ ", addTime=" + addTime + ", commissionId=" + commissionId
				+ ", orderId=" + orderId + ", orderInfo=" + orderInfo
				+ ", customerInfo=" + customerInfo + "]";
	}
}
