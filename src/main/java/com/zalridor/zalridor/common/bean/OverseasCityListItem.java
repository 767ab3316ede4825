/*
 * Mutable id and name pair. Gson fills it as an element of OverseasCountryListItem's citylist, or
 * code sets it by hand.
 */
package com.zalridor.zalridor.common.bean;

import java.io.Serializable;

public class OverseasCityListItem implements Serializable {
	private String id;
	private String name;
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
}
