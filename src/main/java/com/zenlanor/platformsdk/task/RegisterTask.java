/*
 * Registers an account by mobile number, password, SMS code and session sid; success carries no
 * object and failure carries the server's msg.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;

import com.zenlanor.platformsdk.net.NetParam;

public class RegisterTask extends BaseTask {

	public RegisterTask(Context context) {
		super(context);
	}

	/** 1001 / 1002 String */
	public void mobileRegister(String mobile, String password, String code, String sid, Handler handler) {
		request(true, "passport/register", NetParam.build("mobile", mobile, "password", password, "code", code, "sid", sid),
				1001, 1002, null, handler);
	}
}
