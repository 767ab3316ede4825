/*
 * Read-only id and name pair built from a server answer. toString prints both fields, giving null
 * for any absent one.
 */
package com.zalridor.zalridor.common.bean;

import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class BuyerGoalItem implements ResponseEntity, Serializable {
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	@Override
	public String toString() {
		return "BuyerGoalItem [id=" + id + ", name=" + name + "]";
	}
}
