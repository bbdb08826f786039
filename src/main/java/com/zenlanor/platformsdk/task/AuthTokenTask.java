/*
 * Exchanges a saved token's ppinf and ppmdig for the account's uid and username through
 * passport/authtoken, and posts the result to the handler.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;

import com.zenlanor.platformsdk.bean.Token;
import com.zenlanor.platformsdk.bean.UserInfo;
import com.zenlanor.platformsdk.net.NetParam;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTokenTask extends BaseTask {

	public AuthTokenTask(Context context) {
		super(context);
	}

	/** 用令牌取得账号：10000 UserInfo / 10001 String */
	public void authToken(Token token, Handler handler) {
		request(false, "passport/authtoken", NetParam.build("ppinf", token.getPpinf17173(), "ppmdig", token.getPpmdig17173()),
				10000, 10001, new Parser() {
					@Override
					public Object parse(JSONObject json) throws JSONException {
						// getString throws JSONException when either field is absent, so a reply
						// missing uid or username does not produce a UserInfo.
						return new UserInfo(json.getString("uid"), json.getString("username"));
					}
				}, handler);
	}
}
