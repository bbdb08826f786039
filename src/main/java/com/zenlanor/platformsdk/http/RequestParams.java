/*
 * Gives the SDK its own parameter type with loopj behavior; the map constructor loads every entry
 * as a parameter.
 */
package com.zenlanor.platformsdk.http;

import java.util.Map;

/** 请求参数，即 loopj 的 RequestParams */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
	}

	public RequestParams(Map<String, String> source) {
		super(source);
	}
}
