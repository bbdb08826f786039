/*
 * Builds signed parameter sets. map pairs up alternating keys and values, build adds the app id,
 * and signed appends a sign entry computed from all entries and the app key.
 */
package com.zenlanor.platformsdk.net;

import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.http.RequestParams;
import com.zenlanor.platformsdk.utils.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

/** 请求参数：通行证请求带 appid，并用 appkey 签名（空值不发送） */
public class NetParam {

	public static RequestParams getTokenParams(String username, String password, String validcode, String sid) {
		return build("username", username, "password", password, "validcode", validcode, "sid", sid);
	}

	public static RequestParams otherLoginParams(String openId, String platform, String nickName) {
		return build("openid", openId, "platform", platform, "nickname", nickName);
	}

	/**
	 * Arguments alternate key and value; appid is added before signing so the signature covers it.
	 */
	public static RequestParams build(String... keyValues) {
		Map<String, String> map = map(keyValues);
		map.put("appid", PassportLib.mAppid);
		return signed(map, PassportLib.mAppKey);
	}

	public static RequestParams signed(Map<String, String> map, String key) {
		// The sign is computed before it is inserted, so the signature never covers its own entry.
		map.put("sign", EncryptUtil.buildMysign(map, key));
		return new RequestParams(map);
	}

	public static Map<String, String> map(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		// A trailing key without a value is ignored, and a pair with a null value is dropped; for
		// example ("a","1","b",null,"c") yields only a=1.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] != null) {
				map.put(keyValues[i], keyValues[i + 1]);
			}
		}
		return map;
	}
}
