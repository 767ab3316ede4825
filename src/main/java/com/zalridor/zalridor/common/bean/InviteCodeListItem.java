/*
 * Read-only Gson bean of corp_no, status and add_time, with the two snake_case keys mapped through
 * SerializedName. status and addTime are plain strings, exactly as the server sent them.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class InviteCodeListItem implements ResponseEntity, Serializable {
	@SerializedName("corp_no")
	private String corpNo;
	private String status;
	@SerializedName("add_time")
	private String addTime;
	public String getCorpNo() {
		return corpNo;
	}
	public String getStatus() {
		return status;
	}
	public String getAddTime() {
		return addTime;
	}
}
