/*
 * URL query helpers using UTF-8. encode escapes one value, and parse splits the text after the
 * first question mark into decoded name and value pairs.
 */
package com.prisano.hxk.sign;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlQuery {
	/**
	 * UTF-8 URL编码
	 */
	public static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * 取url中?之后的参数（已解码），没有参数时返回空map
	 */
	public static Map<String, String> parse(String url) {
		Map<String, String> params = new HashMap<String, String>();
		int index = url.indexOf('?');
		if (index < 0) {
			return params;
		}
		try {
			for (String pair : url.substring(index + 1).split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				// A pair without '=' gets an empty value, and a repeated name keeps its last
				// value; e.g. ?x=1&y&x=2 gives x as 2 and y as empty.
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}
}
