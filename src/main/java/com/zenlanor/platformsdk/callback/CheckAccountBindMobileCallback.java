/*
 * Receives the bound mobile number on success, or a failure message.
 */
package com.zenlanor.platformsdk.callback;

public interface CheckAccountBindMobileCallback {
	/** mobile 为账号绑定的手机号 */
	void onSuccess(String mobile);

	void onFail(String msg);
}
