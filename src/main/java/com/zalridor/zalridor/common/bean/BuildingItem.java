/*
 * Holds one building from a list response. Gson fills snake_case JSON keys through @SerializedName
 * and the other fields by exact name. Because the class is Serializable, Java serialization also
 * writes the nested BdInfo, which must then be serializable too unless it is null.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class BuildingItem implements ResponseEntity, Serializable {
	/**
	 * Declared explicitly, so the version ID does not change when fields are edited; keep it
	 * unless older serialized data must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	@SerializedName("area_name")
	private String areaName;
	private String cover;
	@SerializedName("name_zh")
	private String nameZh;
	@SerializedName("name_en")
	private String nameEn;
	@SerializedName("price_min")
	private String priceMin;
	/**
	 * isSpecial and isFree keep the raw strings the server sends, and nothing here converts them
	 * to booleans.
	 */
	@SerializedName("is_special")
	private String isSpecial;
	@SerializedName("developer_name")
	private String developerName;
	@SerializedName("is_free")
	private String isFree;
	/**
	 * Has no key mapping, so Gson fills it only from a key named exactly collected; if that key is
	 * absent it stays false.
	 */
	private boolean collected;
	private String status;
	@SerializedName("bd_info")
	private BdInfo bdInfo;
	

	public BdInfo getBdInfo() {
		return bdInfo;
	}
	public void setBdInfo(BdInfo bdInfo) {
		this.bdInfo = bdInfo;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public boolean isCollected() {
		return collected;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	public String getIsFree() {
		return isFree;
	}
	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getNameZh() {
		return nameZh;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setNameZh(String nameZh) {
		this.nameZh = nameZh;
	}
	public String getNameEn() {
		return nameEn;
	}
	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}
	public String getPriceMin() {
		return priceMin;
	}
	public void setPriceMin(String priceMin) {
		this.priceMin = priceMin;
	}
	public String getIsSpecial() {
		return isSpecial;
	}
	public void setIsSpecial(String isSpecial) {
		this.isSpecial = isSpecial;
	}
	public String getDeveloperName() {
		return developerName;
	}
	public void setDeveloperName(String developerName) {
		this.developerName = developerName;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Leaves out bdInfo, so nested building data never appears in this string.
	 */
	@Override
	public String toString() {
		return "BuildingItem [id=" + id + ", cover=" + cover + ", areaName="
				+ areaName + ", nameZh=" + nameZh + ", nameEn=" + nameEn
				+ ", priceMin=" + priceMin + ", isSpecial=" + isSpecial
				+ ", developerName=" + developerName + ", isFree=" + isFree
				+ ", collected=" + collected + ", status=" + status + "]";
	}
	
}
