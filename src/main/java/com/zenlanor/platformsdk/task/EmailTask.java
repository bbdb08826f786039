/*
 * Binds or unbinds the account's email by handing field "email" to UserInfoTask.modify with no SMS
 * type; unbinding sends an empty string as the new value.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;

public class EmailTask extends BaseTask {

	public EmailTask(Context context) {
		super(context);
	}

	/** 10000 / 10001 String */
	public void bindEmail(String uid, String name, String email, Handler handler) {
		new UserInfoTask(mContext).modify(uid, "email", email, null, null, 10000, 10001, handler);
	}

	/** 10002 / 10003 String */
	public void unBindEmail(String uid, String name, Handler handler) {
		new UserInfoTask(mContext).modify(uid, "email", "", null, null, 10002, 10003, handler);
	}
}
