/*
 * Receives the outcome of registration, login, cancel or auto-login. A full login delivers
 * username, uid and the three tokens.
 */
package com.zenlanor.platformsdk.callback;

/** PassportUILib.auth 的结果 */
public interface AuthCallback {
	void onRegisterSuccess();

	void onRegisterFailed(String msg);

	void onLoginSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig);

	void onLoginFailed(String msg);

	void onCancel();

	/** 已登录（本应用或同一通行证的其他应用），无需输入密码 */
	void onAutoLoginSuccess(String username, String uid);
}
