// Stand-in for the Sina Weibo Android SDK (a sign-in service; no registry serves it). Single sign-on
// through the Weibo app, which is not on this machine: authorize() asks the Weibo app (package
// com.sina.weibo) for an authorisation with startActivityForResult, and authorizeCallBack() turns its
// answer (extras uid, access_token, expires_in; or error) into the listener's call. Called members only.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final int REQUEST_CODE = 32973;

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent("com.sina.weibo.action.SSO");
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra("appKey", authInfo.getAppKey());
		intent.putExtra("redirectUri", authInfo.getRedirectUrl());
		intent.putExtra("scope", authInfo.getScope());
		intent.putExtra("packagename", activity.getPackageName());
		try {
			// With no Weibo app present, this stub reports a WeiboException, while the Weibo SDK
			// falls back to its web authorisation page.
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (android.content.ActivityNotFoundException e) {
			listener.onWeiboException(new WeiboException("未安装微博客户端"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
		} else if (data.getStringExtra("error") != null) {
			listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
		} else {
			listener.onComplete(data.getExtras());
		}
	}
}
