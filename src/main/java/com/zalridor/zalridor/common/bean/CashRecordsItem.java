/*
 * Read-only Gson bean for one record. request_money, update_time and request_status map through
 * SerializedName onto String fields, so the amount and the status come back as the server's
 * unparsed text, or null when absent.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class CashRecordsItem implements ResponseEntity, Serializable {
	private String id;
	@SerializedName("request_money")
	private String requestMoney;
	@SerializedName("update_time")
	private String updateTime;
	@SerializedName("request_status")
	private String requestStatus;
	public String getId() {
		return id;
	}
	public String getRequestMoney() {
		return requestMoney;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public String getRequestStatus() {
		return requestStatus;
	}
}
