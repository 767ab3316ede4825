/*
 * Pairs a project's DetailD record with a list of DetailAround entries, filled from the JSON keys
 * around and detail.
 */
package com.zalridor.zalridor.common.bean;

import java.util.List;

public class HouseDetail {
	private List<DetailAround> around;
	private DetailD detail;
	public List<DetailAround> getAround() {
		return around;
	}
	public void setAround(List<DetailAround> around) {
		this.around = around;
	}
	public DetailD getDetail() {
		return detail;
	}
	public void setDetail(DetailD detail) {
		this.detail = detail;
	}
	
}
