/*
 * Builds a sorted query-style string by copying params into a TreeMap ordered by key, so {b=2,
 * a=1} becomes a=1&b=2. Values are appended unencoded.
 */
package com.prisano.hxk.sign;

import java.util.Map;
import java.util.TreeMap;

public class ParamJoiner {
	/**
	 * 参数按名称排序后拼接为 name=value&name=value
	 */
	public static String join(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return builder.toString();
	}
}
