/*
 * Holds three per-customer counts, which Gson parses from JSON keys named exactly arrival,
 * checkout and order.
 */
package com.zalridor.zalridor.common.bean;

import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class CustomerCounter implements ResponseEntity, Serializable{
	
	/**
	 * 到访次数
	 */
	private int arrival;
	/**
	 * 退房次数
	 */
	private int checkout;
	/**
	 * 下单次数
	 */
	private int order;
	/**
	 * The fields are primitive ints, so a missing key reads as 0 rather than null.
	 */
	public int getArrival() {
		return arrival;
	}
	public void setArrival(int arrival) {
		this.arrival = arrival;
	}
	public int getCheckout() {
		return checkout;
	}
	public void setCheckout(int checkout) {
		this.checkout = checkout;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	/**
	 * CustomerItem's toString embeds this output, so the format appears nested there.
	 */
	@Override
	public String toString() {
		return "CustomerCounter [arrival=" + arrival + ", checkout=" + checkout
				+ ", order=" + order + "]";
	}
	
}
