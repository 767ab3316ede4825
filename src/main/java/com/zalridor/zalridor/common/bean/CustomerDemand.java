/*
 * Holds one customer's stated requirements: lists of demand details, target countries and purchase
 * goals, plus a price range and a remark. Gson fills these fields, mapping min_price and max_price
 * from snake_case keys.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class CustomerDemand implements ResponseEntity, Serializable {
	
	/**
	 * 	報備編號下 需求內容列表
	 */
	private List<CustomerDemandDetail> channel;
	
	/**
	 * 目标国家
	 */
	private List<OverseasCountryListItem> country;
	/**
	 * 投资金额范围--最小
	 */
	@SerializedName("min_price")
	private String minPrice;
	/**
	 * 投资金额范围--最大
	 */
	@SerializedName("max_price")
	private String maxPrice;
	
	/**
	 * 购房目的
	 */
	private List<BuyerGoalItem> goal;
	
	/**
	 * 备注
	 */
	private String remark;
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the list Gson built, or null if the key was absent, so an empty list cannot be
	 * assumed.
	 */
	public List<CustomerDemandDetail> getChannel() {
		return channel;
	}

	public void setChannel(List<CustomerDemandDetail> channel) {
		this.channel = channel;
	}

	/**
	 * The price bounds are strings with no numeric parsing, and nothing checks the minimum against
	 * the maximum.
	 */
	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public List<BuyerGoalItem> getGoal() {
		return goal;
	}

	public void setGoal(List<BuyerGoalItem> goal) {
		this.goal = goal;
	}

	public List<OverseasCountryListItem> getCountry() {
		return country;
	}

	public void setCountry(List<OverseasCountryListItem> country) {
		this.country = country;
	}

	/**
	 * Prints the fields in a different order from their declaration, and each list prints through
	 * its elements' own toString.
	 */
	@Override
	public String toString() {
		return "CustomerDemand [goal=" + goal + ", country=" + country
				+ ", channel=" + channel + ", minPrice=" + minPrice
				+ ", maxPrice=" + maxPrice + ", remark=" + remark + "]";
	}
	
	
	
}
