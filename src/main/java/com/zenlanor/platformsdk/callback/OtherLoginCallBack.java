/*
 * Receives the login tokens with username and uid, or a message.
 */
package com.zenlanor.platformsdk.callback;

/** 第三方登录结果 */
public interface OtherLoginCallBack {
	void onSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig);

	void onFailed(String msg);
}
