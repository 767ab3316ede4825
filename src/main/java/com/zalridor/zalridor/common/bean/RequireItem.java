/*
 * Read-only group of a name and a list whose JSON elements Gson builds as RequireItemDetail id and
 * name pairs.
 */
package com.zalridor.zalridor.common.bean;

import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class RequireItem implements ResponseEntity, Serializable {
	private String name;
	private List<RequireItemDetail> list;
	public String getName() {
		return name;
	}
	public List<RequireItemDetail> getList() {
		return list;
	}
}
