/*
 * Gson bean for one activity entry in a server answer's data list. Gson fills its private fields,
 * mapping the snake_case JSON keys through SerializedName, and the getters read them back. Only
 * activeName has a setter, so every other field keeps what the JSON held, or null when its key is
 * absent.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class ActivityItem implements ResponseEntity, Serializable {
	private String id;
	@SerializedName("active_name")
	private String activeName;
	@SerializedName("start_time")
	private String startTime;
	@SerializedName("active_place")
	private String activePlace;
	private String click;
	private String image;
	public String getId() {
		return id;
	}
	public String getActiveName() {
		return activeName;
	}
	public void setActiveName(String activeName) {
		this.activeName = activeName;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getActivePlace() {
		return activePlace;
	}
	public String getClick() {
		return click;
	}
	public String getImage() {
		return image;
	}
	@Override
	public String toString() {
		return "ActivityItem [id=" + id + ", activeName=" + activeName
				+ ", startTime=" + startTime + ", activePlace=" + activePlace
				+ ", click=" + click + ", image=" + image + "]";
	}
}
