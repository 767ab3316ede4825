/*
 * Read-only Gson bean of a name and its citylist. Gson builds each element of that JSON array as a
 * CityListItem, and the list stays null when the key is missing.
 */
package com.zalridor.zalridor.common.bean;

import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class CountryListItem implements ResponseEntity, Serializable {
	private String name;
	private List<CityListItem> citylist;
	public String getName() {
		return name;
	}
	public List<CityListItem> getCitylist() {
		return citylist;
	}
	@Override
	public String toString() {
		return "CountryListItem [name=" + name + ", citylist=" + citylist + "]";
	}
}
