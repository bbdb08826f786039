/*
 * Receives the login tokens, a failure message, or a captcha image to show before retrying.
 */
package com.zenlanor.platformsdk.callback;

import android.graphics.Bitmap;

public interface LoginCallback {
	void onSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig);

	void onFail(String msg);

	/** 服务器要求输入验证码，bitmap 为验证码图片 */
	void onNeedCaptcha(Bitmap bitmap);
}
