package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;

import com.zenlanor.platformsdk.net.NetParam;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAgreementTask extends BaseTask {

	public UserAgreementTask(Context context) {
		super(context);
	}

	/** 10000 String 协议全文 / 10001 String */
	public void getUserAgreement(Handler handler) {
		request(false, "passport/agreement", NetParam.build(), 10000, 10001, new Parser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				return json.getString("content");
			}
		}, handler);
	}
}
