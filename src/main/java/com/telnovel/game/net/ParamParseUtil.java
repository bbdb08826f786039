/*
 * Builds the JSON body for operation 103, which holds a single albumId field. The checked
 * JSONException from put is rethrown as an unchecked IllegalStateException, so callers need no try
 * block.
 */
package com.telnovel.game.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON parameters of the operations RequestManager sends.
 */
public class ParamParseUtil {

	/** Operation 103, an album's detail: {"albumId": id}. */
	public static JSONObject paramsAlbumDetails(String albumId) {
		JSONObject params = new JSONObject();
		try {
			params.put("albumId", albumId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return params;
	}
}
