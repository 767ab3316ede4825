/*
 * Serializable read-only pair of a log text and its add_time. The add_time key is mapped through
 * SerializedName.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerDetailArrivalListLogs implements Serializable {
	private String log;
	@SerializedName("add_time")
	private String addTime;
	public String getLog() {
		return log;
	}
	public String getAddTime() {
		return addTime;
	}
}
