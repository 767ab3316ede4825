/*
 * Serializable id and name pair, filled when CountryListItem's citylist is deserialized.
 */
package com.zalridor.zalridor.common.bean;

import java.io.Serializable;

public class CityListItem implements Serializable {
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
