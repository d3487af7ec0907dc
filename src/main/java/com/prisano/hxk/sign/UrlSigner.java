/*
 * Signs and checks URLs by SHA-1 hashing the base URL, a '?', the encoded and joined parameters,
 * an underscore and the provider's key. sign builds that hash. signUrl splits a full URL into its
 * base and parsed parameters, then calls sign. verifySign recomputes the hash without the sign
 * parameter and compares the two. The base URL passed to sign or verifySign must not contain '?'.
 */
package com.prisano.hxk.sign;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UrlSigner {
	/**
	 * 用于防止参数串改的url签名
	 * params里面必须要包含sign  所以这里第三个参数要包含sign

	 * useage: verifySign(new DefaultKeyProvider(), url, UrlQuery.parse(url))
	 * 
	 * @param keyProvider
	 * @param url
	 * @param params
	 * @return
	 */
	public static boolean verifySign(KeyProvider keyProvider, String url,
									 Map<String, String> params) {
		// An empty key or URL, or a URL still holding a query, yields false instead of an
		// exception.
		if (keyProvider == null || StringUtils.isEmpty(keyProvider.getKey())
				|| StringUtils.isEmpty(url) || url.indexOf("?") != -1) {
			return false;
		}
		if(params == null || !params.containsKey("sign")){
			return false;
		}
		try {
			// Copies the map so that removing sign leaves the caller's parameters untouched.
			params = new HashMap<String, String>(params);
			String sign = params.remove("sign");
			String newUrl = url + "?"
					+ UrlQuery.encode(ParamJoiner.join(params));
			String result = Sha1Util.sha1Hex(newUrl + "_" + keyProvider.getKey());
			if(sign.equals(result)){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 用于防止参数串改的url签名
	 * params里面不能要包含sign

	 * useage: sign(new DefaultKeyProvider(), url,UrlQuery.parse(url))
	 * 
	 * @param keyProvider
	 * @param url
	 * @param params
	 * @return
	 */
	public static String sign(KeyProvider keyProvider, String url,
							  Map<String, String> params) {
		if (keyProvider == null || StringUtils.isEmpty(keyProvider.getKey())
				|| StringUtils.isEmpty(url) || url.indexOf("?") != -1) {
			return null;
		}
		try {
			// A null map is treated as an empty one, so the hash still covers url, '?' and the
			// key.
			if (params == null) {
				params = new HashMap<String, String>();
			}
			String newUrl = url + "?"
					+ UrlQuery.encode(ParamJoiner.join(params));
			Log.w("ggggggggge", "url:" + newUrl);
			return Sha1Util.sha1Hex(newUrl + "_" + keyProvider.getKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用于防止参数串改的url签名
	 * 
	 * useage: signUrl(new DefaultKeyProvider(), url)
	 * 
	 * @param keyProvider
	 * @param url
	 * @return
	 */
	public static String signUrl(KeyProvider keyProvider, String url) {
		if (keyProvider == null || StringUtils.isEmpty(keyProvider.getKey())
				|| StringUtils.isEmpty(url)) {
			return null;
		}
		String newUrl = url.indexOf("?") > -1 ? url.substring(0,
				url.indexOf("?")) : url;
		return sign(keyProvider, newUrl, UrlQuery.parse(url));
	}
}
