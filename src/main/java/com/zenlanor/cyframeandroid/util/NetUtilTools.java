/*
 * Serializes a parameter map as a JSON request body in GlobalConstant.DEFAULT_CHARSET.
 */
package com.zenlanor.cyframeandroid.util;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NetUtilTools {

	/**
	 * The content type for these bodies; the entity built here does not carry it.
	 */
	public static String contentType = "application/json";

	/**
	 * 将请求参数转为JSON请求体
	 */
	public static HttpEntity getNetParams(Map<String, Object> params) {
		try {
			return new ByteArrayEntity(new JSONObject(params).toString().getBytes(GlobalConstant.DEFAULT_CHARSET));
		} catch (UnsupportedEncodingException e) {
			// Returns null when the charset is not supported, so callers must check for null.
			return null;
		}
	}
}
