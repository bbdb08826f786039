/*
 * Fetches a captcha image for a session id and hands it to the Handler as a decoded Bitmap;
 * getCaptcha and refreshCaptcha make the same request and differ only in their what codes.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlanor.platformsdk.net.NetParam;
import com.zenlanor.platformsdk.net.NetUrl;
import com.zenlanor.platformsdk.utils.CyouRestClient;

import org.apache.http.Header;

/**
 * 会话 sid 的验证码图片：每次请求服务器都换一个新验证码
 */
public class CaptchaTask extends BaseTask {

	public CaptchaTask(Context context) {
		super(context);
	}

	/** 10001 Bitmap / 10003 */
	public void getCaptcha(String sid, Handler handler) {
		load(sid, 10001, 10003, handler);
	}

	/** 10002 Bitmap / 10004 String */
	public void refreshCaptcha(String sid, Handler handler) {
		load(sid, 10002, 10004, handler);
	}

	private void load(String sid, final int ok, final int fail, final Handler handler) {
		CyouRestClient.get(NetUrl.url("passport/captcha"), NetParam.build("sid", sid), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// A null or undecodable body leaves bitmap null and is reported with the same text
				// as a network error, so the caller never gets a null Bitmap under the ok code.
				Bitmap bitmap = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
				if (bitmap == null) {
					dispatchMessage(fail, "验证码获取失败", handler);
				} else {
					dispatchMessage(ok, bitmap, handler);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				dispatchMessage(fail, "验证码获取失败", handler);
			}
		});
	}
}
