/*
 * Holds one project's detail record as Gson reads it from JSON. Each field maps to a JSON key:
 * fields marked @SerializedName use the snake_case key, and the rest use the field name under
 * Gson's default naming policy. Every field is a String, so numbers, flags, times and coordinates
 * all arrive as text, and any parsing is left to whoever reads the getters. Values come in through
 * Gson or the setters and go out through the getters. No method checks or converts a value, and
 * toString prints all fields in declaration order.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * There is no explicit constructor, so Gson and callers get the implicit no-argument one, and
 * every field starts as null until it is set.
 */
public class DetailD {
	/**
	 * Gson writes the JSON key project_id into this field. Without the annotation it would look
	 * for a key named projectId instead, and this field would stay null.
	 */
	@SerializedName("project_id")
	private String projectId;
	private String remark;					//	备注，提点内容
	private String address;					//	地址
	private String district;				//	区域
	@SerializedName("traffic_desc")
	private String trafficDesc;				//	交通描述
	/**
	 * Distances are kept as the text that was sent. Gson reads a JSON number such as 3.5 into the
	 * string "3.5", and any unit stays inside the text. Callers must parse the value before
	 * comparing distances.
	 */
	@SerializedName("distance_to_center")
	private String distanceToCenter;		//	距离市中心
	@SerializedName("distance_to_airport")
	private String distanceToAirport;		//	距离机场距离
	@SerializedName("distance_to_subway")
	private String distanceToSubway;		//	距离地铁距离
	@SerializedName("subway_around")
	private String subwayAround;			//	地铁附近
	@SerializedName("own_type")
	private String ownType;					//	产权描述
	@SerializedName("own_year")
	private String ownYear;					//	产权年限
	/**
	 * The two bounds are separate strings. Nothing here parses them or checks that space_min is
	 * not above space_max, so a range such as "80" to "120" must be parsed and ordered by the
	 * caller.
	 */
	@SerializedName("space_min")
	private String spaceMin;				//	面积范围从
	@SerializedName("space_max")
	private String spaceMax;				//	面积范围到
	/**
	 * Mapped from space_ratio and, like the other fields, kept as unparsed text.
	 */
	@SerializedName("space_ratio")
	private String spaceRatio;
	/**
	 * This field is a String rather than a boolean. A JSON true arrives as the text "true", and a
	 * missing key leaves null, so callers must handle both text and null.
	 */
	@SerializedName("has_elevator")
	private String hasElevator;				//	是否有电梯
	private String floors;					//	楼层描述
	private String investor;				//	投资人
	/**
	 * Unannotated, so it is read from the JSON key delegator.
	 */
	private String delegator;
	private String banker;					//	银行
	@SerializedName("property_manager")
	private String propertyManager;
	@SerializedName("property_contact")
	private String propertyContact;			//	物业联系方式
	@SerializedName("property_fee")
	private String propertyFee;				//	物业费
	private String progress;				//	项目进展
	@SerializedName("property_address")
	private String propertyAddress;			//	物业地址
	/**
	 * Times stay as the server's text. No format is parsed or enforced here, and nothing requires
	 * startTime to come before endTime.
	 */
	@SerializedName("start_time")
	private String startTime;				//	入住起始时间
	@SerializedName("end_time")
	private String endTime;					//	入住结束时间
	@SerializedName("landscaping_ratio")
	private String landscapingRatio;		//	绿化比例
	private String presale;					//	预售证
	private String manager;					//	经理
	/**
	 * Coordinates are strings too. Code that needs them as numbers must parse xlocation and
	 * ylocation separately, and must handle null when either key is absent.
	 */
	private String xlocation;				//	经度
	private String ylocation;				//	纬度
	/**
	 * Unannotated, so it is read from the JSON key area.
	 */
	private String area;
	@SerializedName("manager_contact")
	private String managerContact;			//	经理联系方式
	@SerializedName("capacity_ratio")
	private String capacityRatio;			//	容积率
	@SerializedName("car_park")
	private String carPark;					//	车位
	@SerializedName("car_park_type")
	private String carParkType;				//	车位类型
	@SerializedName("residence_service")
	private String residenceService;		//	住户服务
	/**
	 * Mapped from investment_desc.
	 */
	@SerializedName("investment_desc")
	private String investmentDesc;
	private String favourable;				//	优惠政策
	private String background;				//	项目背景	
	private String description;				//	项目描述
	private String advantage;				//	项目优势
	/**
	 * Builds the string from every field in declaration order, and prints null for unset fields. A
	 * field added to the class does not appear here until it is also added to this concatenation.
	 */
	@Override
	public String toString() {
		return "DetailD [projectId=" + projectId + ", remark=" + remark
				+ ", address=" + address + ", district=" + district
				+ ", trafficDesc=" + trafficDesc + ", distanceToCenter="
				+ distanceToCenter + ", distanceToAirport=" + distanceToAirport
				+ ", distanceToSubway=" + distanceToSubway + ", subwayAround="
				+ subwayAround + ", ownType=" + ownType + ", ownYear="
				+ ownYear + ", spaceMin=" + spaceMin + ", spaceMax=" + spaceMax
				+ ", spaceRatio=" + spaceRatio + ", hasElevator=" + hasElevator
				+ ", floors=" + floors + ", investor=" + investor
				+ ", delegator=" + delegator + ", banker=" + banker
				+ ", propertyManager=" + propertyManager + ", propertyContact="
				+ propertyContact + ", propertyFee=" + propertyFee
				+ ", progress=" + progress + ", propertyAddress="
				+ propertyAddress + ", startTime=" + startTime + ", endTime="
				+ endTime + ", landscapingRatio=" + landscapingRatio
				+ ", presale=" + presale + ", manager=" + manager
				+ ", xlocation=" + xlocation + ", ylocation=" + ylocation
				+ ", area=" + area + ", managerContact=" + managerContact
				+ ", capacityRatio=" + capacityRatio + ", carPark=" + carPark
				+ ", carParkType=" + carParkType + ", residenceService="
				+ residenceService + ", investmentDesc=" + investmentDesc
				+ ", favourable=" + favourable + ", background=" + background
				+ ", description=" + description + ", advantage=" + advantage
				+ "]";
	}
	/**
	 * Each getter below returns the stored reference as is, which is null when Gson found no
	 * matching key. Each setter stores its argument with no check, so null and empty text are both
	 * accepted.
	 */
	public String getProjectId() {
		return projectId;
	}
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
	/**
	 * Returns the raw text rather than a boolean, so callers must compare it against the values
	 * the server sends.
	 */
	public String getHasElevator() {
		return hasElevator;
	}
	public void setHasElevator(String hasElevator) {
		this.hasElevator = hasElevator;
	}
	public String getFloors() {
		return floors;
	}
	public void setFloors(String floors) {
		this.floors = floors;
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
	public String getBanker() {
		return banker;
	}
	public void setBanker(String banker) {
		this.banker = banker;
	}
	public String getPropertyManager() {
		return propertyManager;
	}
	public void setPropertyManager(String propertyManager) {
		this.propertyManager = propertyManager;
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

}
