/*
 * Mutable Gson bean of an id, a name and a citylist whose JSON array elements become
 * OverseasCityListItem objects. Unlike CountryListItem it has setters, so code can build or edit
 * one. setCitylist stores the given list reference itself, and toString shows each city with
 * Object's default toString.
 */
package com.zalridor.zalridor.common.bean;

import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class OverseasCountryListItem implements ResponseEntity, Serializable {
	private String id;
	private String name;
	private List<OverseasCityListItem> citylist;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<OverseasCityListItem> getCitylist() {
		return citylist;
	}
	public void setCitylist(List<OverseasCityListItem> citylist) {
		this.citylist = citylist;
	}
	@Override
	public String toString() {
		return "OverseasCountryListItem [id=" + id + ", name=" + name
				+ ", citylist=" + citylist + "]";
	}
}
