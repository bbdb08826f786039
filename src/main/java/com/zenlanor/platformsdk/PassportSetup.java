/*
 * Sets up the network base URL and the PassportLib SDK in one static call, taking every value from
 * string resources: server root, app id and key, payment merchant id and key, and the weibo and
 * wechat app values.
 */
package com.zenlanor.platformsdk;

import android.content.Context;

import com.zenlanor.platformsdk.net.NetUrl;

/**
 * 通行证 SDK 的启动设置，应用启动时（Application.onCreate）调用一次：服务器根地址（server_root）、
 * 通行证 appid/appkey、支付商户、微博和微信的应用号都取自资源。
 */
public class PassportSetup {

	public static void init(Context context) {
		// Every lookup and every init call uses the application context, not the context passed
		// in.
		Context app = context.getApplicationContext();
		NetUrl.init(app.getString(R.string.server_root));
		PassportLib.init(app, app.getString(R.string.passport_app_id), app.getString(R.string.passport_app_key));
		PassportLib.initPay(app.getString(R.string.passport_bp_id), app.getString(R.string.passport_bp_key));
		PassportLib.initWeibo(app.getString(R.string.passport_weibo_app_key));
		PassportLib.initWechat(app.getString(R.string.passport_wechat_app_id), app.getString(R.string.passport_wechat_secret));
	}
}
