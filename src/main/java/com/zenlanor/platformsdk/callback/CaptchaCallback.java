/*
 * Receives the captcha image as a bitmap, or a failure message.
 */
package com.zenlanor.platformsdk.callback;

import android.graphics.Bitmap;

public interface CaptchaCallback {
	void onSuccess(Bitmap bitmap);

	void onFail(String msg);
}
