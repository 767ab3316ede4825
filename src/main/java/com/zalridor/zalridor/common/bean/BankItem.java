/*
 * Read-only bean of an id and a name, parsed from a server answer's data list.
 */
package com.zalridor.zalridor.common.bean;

import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class BankItem implements ResponseEntity, Serializable {
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
