package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

/**
 * Read-only Gson bean. project_id and is_free map through SerializedName, and is_free is kept as a
 * string. collected is a JSON boolean that stays false when absent, and pic nests a PhotoShopItem
 * parsed from its own object.
 */
public class BannerItem implements ResponseEntity, Serializable {
	@SerializedName("project_id")
	private String projectId;
	@SerializedName("is_free")
	private String isFree;
	private boolean collected;
	private PhotoShopItem pic;
	public String getProjectId() {
		return projectId;
	}
	public String getIsFree() {
		return isFree;
	}
	public boolean getCollected() {
		return collected;
	}
	public PhotoShopItem getPic() {
		return pic;
	}
}
