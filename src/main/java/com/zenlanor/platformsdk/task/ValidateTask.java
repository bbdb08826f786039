/*
 * Asks passport/validate whether an account name is free; on success only the what code matters,
 * and a failure carries the server's msg.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;

import com.zenlanor.platformsdk.net.NetParam;

public class ValidateTask extends BaseTask {

	public ValidateTask(Context context) {
		super(context);
	}

	/** 账号可用 10000 / 已被占用等 10001 String */
	public void validateAccount(String account, Handler handler) {
		request(false, "passport/validate", NetParam.build("account", account), 10000, 10001, null, handler);
	}
}
