/*
 * Turns a login response into a Token. status is required and getString throws JSONException when
 * it is absent, while msg and the three pp fields default to empty strings.
 */
package com.zenlanor.platformsdk.net;

import com.zenlanor.platformsdk.bean.Token;

import org.json.JSONException;
import org.json.JSONObject;

public class NetParse {

	public static Token parseLoginToken(JSONObject json) throws JSONException {
		Token token = new Token();
		token.setStatus(json.getString("status"));
		token.setMsg(json.optString("msg"));
		token.setPpinf17173(json.optString("ppinf17173"));
		token.setPpmdig17173(json.optString("ppmdig17173"));
		token.setPprdig17173(json.optString("pprdig17173"));
		return token;
	}
}
