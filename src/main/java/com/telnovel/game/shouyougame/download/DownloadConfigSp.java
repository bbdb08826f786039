package com.telnovel.game.shouyougame.download;

import android.content.Context;

/**
 * The download settings.
 */
public class DownloadConfigSp {

	private static final String SP_NAME = "download_config";

	/** Whether to warn before a download off Wi-Fi. */
	public static void setNotWifiWarn(Context context, boolean warn) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("not_wifi_warn", warn).commit();
	}
}
