package com.prisano.hxk.sign;

/**
 * String工具类 <br/>
 */
public class StringUtils {

	/**
	 * @说明 判定一个字符串是否非空
	 * @param str
	 * @return 是空 返回false，否则返回ture
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * @说明 判定一个字符串是否为空
	 * @param str
	 * @return 是空 返回true，否则返回false
	 */
	public static boolean isEmpty(String str) {
		return (null == str) || "".equals(str);
	}
}
