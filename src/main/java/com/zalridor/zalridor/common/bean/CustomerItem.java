/*
 * Holds one customer row: ids, phone, name and an update time. It also carries a nested
 * CustomerDemand and CustomerCounter, which Gson fills from the demand and counter objects.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class CustomerItem implements ResponseEntity, Serializable{
	
	@SerializedName("customer_id")
	private String customerId;
	
	@SerializedName("trace_id")
	private String traceId;
	
	private String phone;
	
	/**
	 * Parsed as an int, so a value outside int range, or one that is not a whole number, makes
	 * Gson's parse fail.
	 */
	@SerializedName("last_update_time")
	private int lastUpdateTime;
	
	private String name;
	
	/**
	 * Stays null when the response has no demand object, so callers must check it before reading
	 * its lists.
	 */
	private CustomerDemand demand;
	
	private CustomerCounter counter;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(int lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CustomerDemand getDemand() {
		return demand;
	}

	public void setDemand(CustomerDemand demand) {
		this.demand = demand;
	}

	public CustomerCounter getCounter() {
		return counter;
	}

	public void setCounter(CustomerCounter counter) {
		this.counter = counter;
	}

	/**
	 * Embeds the toString output of demand and counter, or the text null when either is absent.
	 */
	@Override
	public String toString() {
		return "CustomerItem [customerId=" + customerId + ", traceId="
				+ traceId + ", phone=" + phone + ", lastUpdateTime="
				+ lastUpdateTime + ", name=" + name + ", demand=" + demand
				+ ", counter=" + counter + "]";
	}
	
	
}
