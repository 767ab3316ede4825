/*
 * Read-only Gson bean of a type, a size range and leavings. size_min and size_max map through
 * SerializedName and stay strings, so comparing sizes means parsing them first. toString prints
 * all four fields.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class HouseState implements ResponseEntity, Serializable {
	private String type;
	@SerializedName("size_min")
	private String sizeMin;
	@SerializedName("size_max")
	private String sizeMax;
	private String leavings;
	public String getType() {
		return type;
	}
	public String getSizeMin() {
		return sizeMin;
	}
	public String getSizeMax() {
		return sizeMax;
	}
	public String getLeavings() {
		return leavings;
	}
	@Override
	public String toString() {
		return "HouseState [type=" + type + ", sizeMin=" + sizeMin + ", sizeMax=" + sizeMax
				+ ", leavings=" + leavings + "]";
	}
}
