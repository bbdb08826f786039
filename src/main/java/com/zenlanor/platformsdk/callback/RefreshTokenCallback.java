/*
 * Receives the three refreshed tokens, or a failure message.
 */
package com.zenlanor.platformsdk.callback;

public interface RefreshTokenCallback {
	void onSuccess(String ppinf, String ppmdig, String pprdig);

	void onFail(String msg);
}
