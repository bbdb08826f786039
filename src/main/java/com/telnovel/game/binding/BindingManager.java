/*
 * Signs the device out of each of the three listed share platforms. It first makes sure the share
 * SDK is initialised for the given context, then looks up each platform by name. Any platform that
 * is missing or not valid is skipped, so calling this when nothing is bound changes nothing.
 */
package com.telnovel.game.binding;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * The share accounts bound on this device (personal centre, 分享绑定).
 */
public class BindingManager {

	/** Unbinds every share account, so a user who logs in does not share through the last one's. */
	public static void clearAccount(Context context) {
		// Called before the lookups so that getPlatform below runs on an initialised SDK.
		ShareSDK.initSDK(context);
		for (String name : new String[] { SinaWeibo.NAME, TencentWeibo.NAME, QZone.NAME }) {
			Platform platform = ShareSDK.getPlatform(context, name);
			if (platform != null && platform.isValid()) {
				platform.removeAccount();
			}
		}
	}
}
