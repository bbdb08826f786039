package com.zenlanor.platformsdk.callback;

import com.zenlanor.platformsdk.bean.User;

/**
 * Receives the parsed User on success, or a failure message.
 */
public interface UserInfoCallback {
	void onSuccess(User user);

	void onFail(String msg);
}
