/*
 * Receives the user for either logged-in state, or a message when login is needed.
 */
package com.zenlanor.platformsdk.callback;

import com.zenlanor.platformsdk.bean.User;

/** 账号状态：本应用已登录、同一通行证的其他应用已登录、需要登录 */
public interface AccountStateCallback {
	void onOtherAppLogedIn(User user);

	void onNeedLogin(String msg);

	void onLoggedIn(User user);
}
