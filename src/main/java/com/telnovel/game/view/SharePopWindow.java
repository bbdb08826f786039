/*
 * Each platform method toggles the binding of one ShareSDK platform: a valid account is removed,
 * otherwise authorization starts, and then the callback is told to redraw. All three methods share
 * one path, which initialises the SDK on every call.
 */
package com.telnovel.game.view;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * The share platforms' buttons. In the settings (isSetting) a button binds the platform's account,
 * or unbinds it when one is bound; then the caller redraws the button's state.
 */
public class SharePopWindow {

	/** Set by the settings list: its buttons bind and unbind accounts. */
	public static boolean isSetting;

	public interface ChangeWeiboIconState {
		void changeState();
	}

	/**
	 * Sina Weibo; the next two methods do the same for Tencent Weibo and QZone.
	 */
	public static void sinaShare(Context context, ChangeWeiboIconState callback) {
		toggleBinding(context, SinaWeibo.NAME, callback);
	}

	public static void tencentShare(Context context, ChangeWeiboIconState callback) {
		toggleBinding(context, TencentWeibo.NAME, callback);
	}

	public static void qZonShare(Context context, ChangeWeiboIconState callback) {
		toggleBinding(context, QZone.NAME, callback);
	}

	private static void toggleBinding(Context context, String name, ChangeWeiboIconState callback) {
		// The SDK is initialised before getPlatform on every call.
		ShareSDK.initSDK(context);
		Platform platform = ShareSDK.getPlatform(context, name);
		if (platform.isValid()) {
			platform.removeAccount();
		} else {
			platform.authorize();
		}
		if (callback != null) {
			// The callback runs as soon as authorize or removeAccount returns, not through any
			// platform listener.
			callback.changeState();
		}
	}
}
