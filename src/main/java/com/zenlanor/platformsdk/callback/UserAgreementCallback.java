/*
 * Receives the user agreement text, or a failure message.
 */
package com.zenlanor.platformsdk.callback;

public interface UserAgreementCallback {
	void onSuccess(String userAgreement);

	void onFail(String msg);
}
