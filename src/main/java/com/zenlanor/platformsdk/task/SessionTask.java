/*
 * Fetches a new session id and wraps it in a Session; a response without sid fails through
 * BaseTask's JSONException path.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;

import com.zenlanor.platformsdk.bean.Session;
import com.zenlanor.platformsdk.net.NetParam;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTask extends BaseTask {

	public SessionTask(Context context) {
		super(context);
	}

	/** 10000 Session / 10001 String */
	public void getSessionId(Handler handler) {
		request(false, "passport/session", NetParam.build(), 10000, 10001, new Parser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				return new Session(json.getString("sid"));
			}
		}, handler);
	}
}
