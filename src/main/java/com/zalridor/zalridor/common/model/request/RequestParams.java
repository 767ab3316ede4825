package com.zalridor.zalridor.common.model.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put; toString() renders them as k1=v1&k2=v2, the
 * string that is signed, sent as the form body and appended to GET URLs.
 */
public class RequestParams extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;

	/**
	 * Entries keep insertion order, so the signed string depends on put order. Putting a=1 and
	 * then b=2 gives a=1&b=2, and a null value prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
