/*
 * Read-only pair of a log text and its add_time string. It has the same shape as
 * CustomerDetailArrivalListLogs but can be used as a parsed list item.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class MessageItem implements ResponseEntity, Serializable {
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
