/*
 * Returns the SHA-1 digest of a string's UTF-8 bytes as lowercase hex, or null for null or empty
 * input.
 */
package com.prisano.hxk.sign;

import java.security.MessageDigest;

public class Sha1Util {
	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
		'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String sha1Hex(String str) throws Exception {
		if (str == null || str.length() == 0) {
			return null;
		}
		MessageDigest md = MessageDigest.getInstance("SHA1");
		md.update(str.getBytes("UTF-8"));
		byte[] bytes = md.digest();
		int j = bytes.length;
		char[] chars = new char[j * 2];
		int k = 0;
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// The byte is sign-extended to int, but the mask after the shift keeps only the high
			// nibble, so 0xAB yields 'a' then 'b'.
			chars[k++] = hexDigits[b >>> 4 & 0xf];
			chars[k++] = hexDigits[b & 0xf];
		}
		return new String(chars);
	}
	
}
