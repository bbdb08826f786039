/*
 * Receives the hash on success, or a failure message on error.
 */
package com.zenlanor.platformsdk.callback;

/** 短信验证码发送结果，成功时带回 hash */
public interface MessageCallback {
	void onSuccess(String hash);

	void onFail(String msg);
}
