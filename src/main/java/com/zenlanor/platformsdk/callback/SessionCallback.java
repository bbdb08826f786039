/*
 * Receives a new session id, or a failure message.
 */
package com.zenlanor.platformsdk.callback;

public interface SessionCallback {
	void onSuccess(String sid);

	void onFail(String msg);
}
