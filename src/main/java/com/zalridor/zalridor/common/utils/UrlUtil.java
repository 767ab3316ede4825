package com.zalridor.zalridor.common.utils;

import java.nio.charset.Charset;

/**
 * Percent-encodes what a URL or a form body cannot carry (spaces, non-ASCII text such as
 * Chinese, control characters), and leaves the URL's own characters, : / ? & = % among them,
 * as they are.
 */
public class UrlUtil {
	private static final String KEEP = ":/?&=%@!$'()*,;-._~[]";

	public static String encodeUrl(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(Charset.forName("UTF-8"))) {
			// Works on UTF-8 bytes, so one non-ASCII character becomes several escapes; é becomes
			// %C3%A9.
			int c = b & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || (c < 0x80 && KEEP.indexOf(c) >= 0)) {
				sb.append((char) c);
			} else {
				sb.append('%').append(String.format("%02X", c));
			}
		}
		return sb.toString();
	}
}
