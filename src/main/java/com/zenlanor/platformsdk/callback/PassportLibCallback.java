/*
 * Receives a plain success, or a failure message, from a PassportLib call.
 */
package com.zenlanor.platformsdk.callback;

public interface PassportLibCallback {
	void onSuccess();

	void onFail(String msg);
}
