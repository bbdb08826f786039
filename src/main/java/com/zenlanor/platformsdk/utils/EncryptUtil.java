/*
 * Builds request signatures and the MD5 hex they end in.
 */
package com.zenlanor.platformsdk.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 请求签名：参数按名排序拼成 k=v&k=v，接上密钥后取 MD5 */
public class EncryptUtil {

	public static String buildMysign(Map<String, String> params, String key) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder text = new StringBuilder();
		for (String name : keys) {
			String value = params.get(name);
			// Null and empty values and the sign key itself are skipped: {b=2, a=1, c=, sign=x}
			// with key K hashes "a=1&b=2K", with the key appended and no separator.
			if (value == null || value.length() == 0 || name.equals("sign")) {
				continue;
			}
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(name).append('=').append(value);
		}
		return md5(text.append(key).toString());
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 and %02x give two lowercase digits per byte, so the result is
				// always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
