/*
 * Gson bean whose three snake_case keys map through SerializedName. expireTime is a primitive int,
 * so an absent expire_time reads as 0 rather than null, while arrivalList and recordTime stay
 * null. toString includes the list's own toString.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomerDetailData implements Serializable {
	@SerializedName("arrival_list")
	private List<CustomerDetailArrivalList> arrivalList;
	@SerializedName("expire_time")
	private int expireTime;
	@SerializedName("record_time")
	private String recordTime;
	public List<CustomerDetailArrivalList> getArrivalList() {
		return arrivalList;
	}
	public int getExpireTime() {
		return expireTime;
	}
	public String getRecordTime() {
		return recordTime;
	}
	@Override
	public String toString() {
		return "CustomerDetailData [arrivalList=" + arrivalList
				+ ", expireTime=" + expireTime + ", recordTime=" + recordTime + "]";
	}
}
