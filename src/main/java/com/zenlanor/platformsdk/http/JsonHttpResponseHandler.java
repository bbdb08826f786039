/*
 * Routes each raw loopj response to exactly one typed callback by inspecting the body. A JSON
 * object or array goes to the JSON overloads, and anything else goes to the String overloads. The
 * String overloads are empty defaults, so subclasses override only what they need.
 */
package com.zenlanor.platformsdk.http;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * loopj 的 JSON 回调，每个响应只回调一次：JSON 对象或数组到 onSuccess / onFailure(…, JSONObject)，
 * 不是 JSON 的正文到 onSuccess(int, Header[], String) / onFailure(int, Header[], String, Throwable)。
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Decoded with the platform default charset; a null body becomes empty text.
		String text = responseBody == null ? "" : new String(responseBody);
		try {
			// Blank bodies skip the tokener and become null, which falls through to the String
			// callback; a bare JSON value such as a number also lands there.
			Object json = text.trim().length() == 0 ? null : new JSONTokener(text).nextValue();
			if (json instanceof JSONObject) {
				onSuccess(statusCode, headers, (JSONObject) json);
			} else if (json instanceof JSONArray) {
				onSuccess(statusCode, headers, (JSONArray) json);
			} else {
				onSuccess(statusCode, headers, text);
			}
		} catch (JSONException e) {
			onSuccess(statusCode, headers, text);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String text = responseBody == null ? "" : new String(responseBody);
		Object json = null;
		try {
			json = text.trim().length() == 0 ? null : new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			json = text;
		}
		// Unparseable bodies and bare JSON string literals both arrive here as String and use the
		// text overload.
		if (json instanceof String) {
			onFailure(statusCode, headers, text, error);
		} else {
			// Only an object is passed through: a blank body or an array both give null, so a 500
			// with body [1,2] calls onFailure with a null JSONObject.
			onFailure(statusCode, headers, error, json instanceof JSONObject ? (JSONObject) json : null);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	}
}
