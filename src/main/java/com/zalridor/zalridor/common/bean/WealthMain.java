/*
 * Carries a cash balance, kept as text, and two boolean flags, all read by Gson from JSON. The
 * class is typed as ResponseEntity and Serializable.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class WealthMain implements ResponseEntity,Serializable {
	@SerializedName("permit_money")
	private String permitMoney;//现金余额
	@SerializedName("commission_modify")
	private boolean commissionModify;
	/**
	 * Gson matches keys case-sensitively, so the JSON must spell withDraw_modify with this exact
	 * capital D. A missing key leaves the flag false.
	 */
	@SerializedName("withDraw_modify")
	private boolean withDrawModify;
	public String getPermitMoney() {
		return permitMoney;
	}
	public void setPermitMoney(String permitMoney) {
		this.permitMoney = permitMoney;
	}
	public boolean isCommissionModify() {
		return commissionModify;
	}
	public void setCommissionModify(boolean commissionModify) {
		this.commissionModify = commissionModify;
	}
	public boolean isWithDrawModify() {
		return withDrawModify;
	}
	public void setWithDrawModify(boolean withDrawModify) {
		this.withDrawModify = withDrawModify;
	}
	@Override
	public String toString() {
		return "WealthMain [permitMoney=" + permitMoney
				+ ", commissionModify=" + commissionModify
				+ ", withDrawModify=" + withDrawModify + "]";
	}
}
