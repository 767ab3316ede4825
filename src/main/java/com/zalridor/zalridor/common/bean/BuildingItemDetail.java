/*
 * Holds the full detail record for one project as parsed by Gson. Every field is a String, so
 * numbers, flags, dates and coordinates arrive as unparsed text. Snake_case JSON keys are mapped
 * through @SerializedName, and the remaining fields are matched by exact name. The accessors only
 * read and write fields without validation, and toString prints each field.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field then makes previously serialized instances unreadable.
 */
public class BuildingItemDetail implements ResponseEntity, Serializable {
	/**
	 * Maps the JSON key project_id, and stays null when the response omits it, as does every other
	 * field here.
	 */
	@SerializedName("project_id")
	private String projectId;
	
	/**
	 * remark, address and district have no annotation, so the JSON keys must match these names
	 * exactly, including case.
	 */
	private String remark;
	private String address;
	private String district;
	@SerializedName("traffic_desc")
	private String trafficDesc;
	/**
	 * The three distances are stored as sent, with no unit or number parsing, so they must be
	 * converted before being compared or sorted.
	 */
	@SerializedName("distance_to_center")
	private String distanceToCenter;
	@SerializedName("distance_to_airport")
	private String distanceToAirport;
	@SerializedName("distance_to_subway")
	private String distanceToSubway;
	@SerializedName("subway_around")
	private String subwayAround;
	/**
	 * own_type and own_year stay strings, so a numeric year must be parsed by the caller.
	 */
	@SerializedName("own_type")
	private String ownType;
	@SerializedName("own_year")
	private String ownYear;
	/**
	 * space_min and space_max are independent strings, and nothing checks that the minimum is not
	 * larger than the maximum.
	 */
	@SerializedName("space_min")
	private String spaceMin;
	@SerializedName("space_max")
	private String spaceMax;
	@SerializedName("space_ratio")
	private String spaceRatio;
	/**
	 * floors is text, not a count, so an absent key leaves it null rather than zero.
	 */
	private String floors;
	/**
	 * has_elevator is kept as text rather than a boolean, so callers must interpret whatever value
	 * the server sends.
	 */
	@SerializedName("has_elevator")
	private String hasElevator;
	/**
	 * investor, delegator and banker are matched by exact field name, unlike propertyManager
	 * below, which is bound to the property_manager key.
	 */
	private String investor;
	private String delegator;
	@SerializedName("property_manager")
	private String propertyManager;
	private String banker;
	/**
	 * property_contact and property_fee are free text, and the fee is not parsed into an amount.
	 */
	@SerializedName("property_contact")
	private String propertyContact;
	@SerializedName("property_fee")
	private String propertyFee;
	/**
	 * Matched by the field name progress, with its text stored verbatim.
	 */
	private String progress;
	@SerializedName("property_address")
	private String propertyAddress;
	/**
	 * start_time and end_time are kept as strings with no date parsing, so no ordering between
	 * them is enforced.
	 */
	@SerializedName("start_time")
	private String startTime;
	@SerializedName("end_time")
	private String endTime;
	/**
	 * landscaping_ratio, like capacity_ratio and space_ratio, is a string, so its format is
	 * exactly what the server sent.
	 */
	@SerializedName("landscaping_ratio")
	private String landscapingRatio;
	/**
	 * presale and manager rely on exact-name matching, while manager_contact below is a separate
	 * key with its own mapping.
	 */
	private String presale;
	private String manager;
	private String xlocation;
	private String ylocation;
	private String area;
	@SerializedName("manager_contact")
	private String managerContact;
	@SerializedName("capacity_ratio")
	private String capacityRatio;
	/**
	 * car_park and car_park_type are two separate keys, each stored as a string.
	 */
	@SerializedName("car_park")
	private String carPark;
	@SerializedName("car_park_type")
	private String carParkType;
	/**
	 * favourable through advantage are plain-named text fields, filled verbatim from JSON keys
	 * with the same names.
	 */
	private String favourable;
	private String background;
	private String description;
	private String advantage;
	/**
	 * residence_service and investment_desc are the last two mapped keys, and toString prints them
	 * at the end in declaration order.
	 */
	@SerializedName("residence_service")
	private String residenceService;
	@SerializedName("investment_desc")
	private String investmentDesc;

	/**
	 * Each getter returns the stored reference directly, so null means the key was absent or null
	 * in the response, or a setter stored null.
	 */
	public String getProjectId() {
		return projectId;
	}
	/**
	 * Setters store the value as given, with no trimming or validation, for this and every field
	 * below.
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getTrafficDesc() {
		return trafficDesc;
	}
	public void setTrafficDesc(String trafficDesc) {
		this.trafficDesc = trafficDesc;
	}
	public String getDistanceToCenter() {
		return distanceToCenter;
	}
	public void setDistanceToCenter(String distanceToCenter) {
		this.distanceToCenter = distanceToCenter;
	}
	public String getDistanceToAirport() {
		return distanceToAirport;
	}
	public void setDistanceToAirport(String distanceToAirport) {
		this.distanceToAirport = distanceToAirport;
	}
	public String getDistanceToSubway() {
		return distanceToSubway;
	}
	public void setDistanceToSubway(String distanceToSubway) {
		this.distanceToSubway = distanceToSubway;
	}
	public String getSubwayAround() {
		return subwayAround;
	}
	public void setSubwayAround(String subwayAround) {
		this.subwayAround = subwayAround;
	}
	public String getOwnType() {
		return ownType;
	}
	public void setOwnType(String ownType) {
		this.ownType = ownType;
	}
	public String getOwnYear() {
		return ownYear;
	}
	public void setOwnYear(String ownYear) {
		this.ownYear = ownYear;
	}
	public String getSpaceMin() {
		return spaceMin;
	}
	public void setSpaceMin(String spaceMin) {
		this.spaceMin = spaceMin;
	}
	public String getSpaceMax() {
		return spaceMax;
	}
	public void setSpaceMax(String spaceMax) {
		this.spaceMax = spaceMax;
	}
	public String getSpaceRatio() {
		return spaceRatio;
	}
	public void setSpaceRatio(String spaceRatio) {
		this.spaceRatio = spaceRatio;
	}
	public String getFloors() {
		return floors;
	}
	public void setFloors(String floors) {
		this.floors = floors;
	}
	public String getHasElevator() {
		return hasElevator;
	}
	public void setHasElevator(String hasElevator) {
		this.hasElevator = hasElevator;
	}
	public String getInvestor() {
		return investor;
	}
	public void setInvestor(String investor) {
		this.investor = investor;
	}
	public String getDelegator() {
		return delegator;
	}
	public void setDelegator(String delegator) {
		this.delegator = delegator;
	}
	public String getPropertyManager() {
		return propertyManager;
	}
	public void setPropertyManager(String propertyManager) {
		this.propertyManager = propertyManager;
	}
	public String getBanker() {
		return banker;
	}
	public void setBanker(String banker) {
		this.banker = banker;
	}
	public String getPropertyContact() {
		return propertyContact;
	}
	public void setPropertyContact(String propertyContact) {
		this.propertyContact = propertyContact;
	}
	public String getPropertyFee() {
		return propertyFee;
	}
	public void setPropertyFee(String propertyFee) {
		this.propertyFee = propertyFee;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getPropertyAddress() {
		return propertyAddress;
	}
	public void setPropertyAddress(String propertyAddress) {
		this.propertyAddress = propertyAddress;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getLandscapingRatio() {
		return landscapingRatio;
	}
	public void setLandscapingRatio(String landscapingRatio) {
		this.landscapingRatio = landscapingRatio;
	}
	public String getPresale() {
		return presale;
	}
	public void setPresale(String presale) {
		this.presale = presale;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getXlocation() {
		return xlocation;
	}
	public void setXlocation(String xlocation) {
		this.xlocation = xlocation;
	}
	public String getYlocation() {
		return ylocation;
	}
	public void setYlocation(String ylocation) {
		this.ylocation = ylocation;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getManagerContact() {
		return managerContact;
	}
	public void setManagerContact(String managerContact) {
		this.managerContact = managerContact;
	}
	public String getCapacityRatio() {
		return capacityRatio;
	}
	public void setCapacityRatio(String capacityRatio) {
		this.capacityRatio = capacityRatio;
	}
	public String getCarPark() {
		return carPark;
	}
	public void setCarPark(String carPark) {
		this.carPark = carPark;
	}
	public String getCarParkType() {
		return carParkType;
	}
	public void setCarParkType(String carParkType) {
		this.carParkType = carParkType;
	}
	public String getFavourable() {
		return favourable;
	}
	public void setFavourable(String favourable) {
		this.favourable = favourable;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAdvantage() {
		return advantage;
	}
	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}
	public String getResidenceService() {
		return residenceService;
	}
	public void setResidenceService(String residenceService) {
		this.residenceService = residenceService;
	}
	public String getInvestmentDesc() {
		return investmentDesc;
	}
	public void setInvestmentDesc(String investmentDesc) {
		this.investmentDesc = investmentDesc;
	}
	/**
	 * Concatenates every field in declaration order, and null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "BuildingItemDetail [projectId=" + projectId + ", remark="
				+ remark + ", address=" + address + ", district=" + district
				+ ", trafficDesc=" + trafficDesc + ", distanceToCenter="
				+ distanceToCenter + ", distanceToAirport=" + distanceToAirport
				+ ", distanceToSubway=" + distanceToSubway + ", subwayAround="
				+ subwayAround + ", ownType=" + ownType + ", ownYear="
				+ ownYear + ", spaceMin=" + spaceMin + ", spaceMax=" + spaceMax
				+ ", spaceRatio=" + spaceRatio + ", floors=" + floors
				+ ", hasElevator=" + hasElevator + ", investor=" + investor
				+ ", delegator=" + delegator + ", propertyManager="
				+ propertyManager + ", banker=" + banker + ", propertyContact="
				+ propertyContact + ", propertyFee=" + propertyFee
				+ ", progress=" + progress + ", propertyAddress="
				+ propertyAddress + ", startTime=" + startTime + ", endTime="
				+ endTime + ", landscapingRatio=" + landscapingRatio
				+ ", presale=" + presale + ", manager=" + manager
				+ ", xlocation=" + xlocation + ", ylocation=" + ylocation
				+ ", area=" + area + ", managerContact=" + managerContact
				+ ", capacityRatio=" + capacityRatio + ", carPark=" + carPark
				+ ", carParkType=" + carParkType + ", favourable=" + favourable
				+ ", background=" + background + ", description=" + description
				+ ", advantage=" + advantage + ", residenceService="
				+ residenceService + ", investmentDesc=" + investmentDesc
				+ "]";
	}

	
	
}
