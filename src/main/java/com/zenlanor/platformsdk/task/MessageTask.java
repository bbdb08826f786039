/*
 * Requests SMS codes from passport/sms for register, password reset, password change, mobile
 * unbind and mobile bind, each with its own what pair. Register and password reset identify the
 * caller by session sid, while the other three carry this app's login token through withToken.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;

import com.zenlanor.platformsdk.net.NetParam;

import org.json.JSONObject;

/**
 * 短信验证码，成功时 obj 为服务器给的 hash
 */
public class MessageTask extends BaseTask {

	/**
	 * Shared by every request here; optString yields an empty string, not a failure, when hash is
	 * absent from the response.
	 */
	private static final Parser HASH = new Parser() {
		@Override
		public Object parse(JSONObject json) {
			return json.optString("hash");
		}
	};

	public MessageTask(Context context) {
		super(context);
	}

	public void getMessageByMobileRegister(String mobile, String sid, Handler handler) {
		request(true, "passport/sms", NetParam.build("type", "register", "mobile", mobile, "sid", sid), 10001, 10002, HASH, handler);
	}

	public void getMessageByFindPasword(String sid, String mobile, Handler handler) {
		request(true, "passport/sms", NetParam.build("type", "findpwd", "mobile", mobile, "sid", sid), 10007, 10008, HASH, handler);
	}

	public void getMessageByChangePasword(String mobile, Handler handler) {
		request(true, "passport/sms", withToken("type", "changepwd", "mobile", mobile), 10009, 10010, HASH, handler);
	}

	public void getMessageByUnbindMobile(String uid, String name, Handler handler) {
		request(true, "passport/sms", withToken("type", "unbind", "uid", uid, "username", name), 10003, 10004, HASH, handler);
	}

	public void getMessageByBindMobile(String mobile, Handler handler) {
		request(true, "passport/sms", withToken("type", "bind", "mobile", mobile), 10005, 10006, HASH, handler);
	}
}
