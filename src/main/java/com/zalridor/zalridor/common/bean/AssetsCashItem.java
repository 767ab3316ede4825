/*
 * Read-only Gson bean for one card entry. SerializedName maps the snake_case keys card_no,
 * bank_id, bank_name, card_id and bank_logo onto camelCase fields, while realname matches its key
 * as it stands. With no setters, its values come from deserialization only.
 */
package com.zalridor.zalridor.common.bean;

import com.google.gson.annotations.SerializedName;
import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;

public class AssetsCashItem implements ResponseEntity, Serializable {
	@SerializedName("card_no")
	private String cardNo;
	@SerializedName("bank_id")
	private String bankId;
	private String realname;
	@SerializedName("bank_name")
	private String bankName;
	@SerializedName("card_id")
	private String cardId;
	@SerializedName("bank_logo")
	private String bankLogo;
	public String getCardNo() {
		return cardNo;
	}
	public String getBankId() {
		return bankId;
	}
	public String getRealname() {
		return realname;
	}
	public String getBankName() {
		return bankName;
	}
	public String getCardId() {
		return cardId;
	}
	public String getBankLogo() {
		return bankLogo;
	}
}
