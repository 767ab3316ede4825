/*
 * Read-only Gson bean for one member row. username and phone are strings, and avatar nests a
 * PhotoShopItem. active_ratio, record_num, order_num and register_time map through SerializedName.
 * The three counters are primitive ints, so a missing key reads as 0 and cannot be told apart from
 * a real zero. toString prints the avatar through PhotoShopItem's toString.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class MembersItem implements ResponseEntity, Serializable {
	private String username;
	private String phone;
	private PhotoShopItem avatar;
	@SerializedName("active_ratio")
	private int activeRatio;
	@SerializedName("record_num")
	private int recordNum;
	@SerializedName("order_num")
	private int orderNum;
	@SerializedName("register_time")
	private String registerTime;
	public String getUsername() {
		return username;
	}
	public String getPhone() {
		return phone;
	}
	public PhotoShopItem getAvatar() {
		return avatar;
	}
	public int getActiveRatio() {
		return activeRatio;
	}
	public int getRecordNum() {
		return recordNum;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public String getRegisterTime() {
		return registerTime;
	}
	@Override
	public String toString() {
		return "MembersItem [username=" + username + ", phone=" + phone
				+ ", avatar=" + avatar + ", activeRatio=" + activeRatio
				+ ", recordNum=" + recordNum + ", orderNum=" + orderNum
				+ ", registerTime=" + registerTime + "]";
	}
}
