/*
 * Converts a server answer into a list of beans by reading the top-level object's data member and
 * building each array element with one shared Gson.
 */
package com.zalridor.zalridor.common.model.response;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The list under "data" of a server answer, each item parsed with Gson into T.
 */
public class ResponseResult<T> {
	private static final Gson gson = new Gson();

	private final List<T> data = new ArrayList<T>();

	public static <T> ResponseResult<T> parse(String json, Class<T> clazz) {
		ResponseResult<T> result = new ResponseResult<T>();
		// getAsJsonObject throws if the answer is not a JSON object, so a bare array or malformed
		// text fails here instead of returning an empty result.
		JsonElement data = JsonParser.parseString(json).getAsJsonObject().get("data");
		// A data member that is missing, null or not an array leaves the list empty; {"data":{}},
		// for example, yields zero items.
		if (data != null && data.isJsonArray()) {
			JsonArray array = data.getAsJsonArray();
			for (JsonElement item : array) {
				result.data.add(gson.fromJson(item, clazz));
			}
		}
		return result;
	}

	public List<T> getData() {
		return data;
	}
}
