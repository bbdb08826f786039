/*
 * Reads an upload reply into a Response holding its code and data, which callers branch on through
 * getCode and getData.
 */
package com.telnovel.game.parse;

import org.json.JSONObject;

/**
 * Reads the upload service's replies, {"code":n,"data":"…"}: code 0 is done, 405 a locked account;
 * data is a picture's id after a picture upload.
 */
public class UploadAtlasStrategyParser {

	public static class Response {
		/**
		 * -1 marks a reply that could not be read or has no code, keeping it apart from 0 and 405.
		 */
		private int code = -1;
		private String data;

		public int getCode() {
			return code;
		}

		public String getData() {
			return data;
		}
	}

	/** Never null: a reply that can't be read gives code -1 and no data. */
	public static Response parseToUploadAtlasStrategyResponse(String content) {
		Response response = new Response();
		try {
			JSONObject json = new JSONObject(content);
			response.code = json.optInt("code", -1);
			// isNull is true for both a missing key and JSON null, giving null data; otherwise
			// optString returns the value as text, so a numeric id comes back in its string form.
			response.data = json.isNull("data") ? null : json.optString("data", null);
		} catch (Exception e) {
			// keeps code -1
		}
		return response;
	}
}
