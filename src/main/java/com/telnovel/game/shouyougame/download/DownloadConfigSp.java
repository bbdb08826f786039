package com.telnovel.game.shouyougame.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game downloads' network settings: block downloads off Wi-Fi (off until set), warn before
 * downloading off Wi-Fi (on until turned off).
 */
public class DownloadConfigSp {

	private static final String SP_NAME = "download_config";
	private static final String KEY_NOT_WIFI_BLOCK = "not_wifi_block";
	private static final String KEY_NOT_WIFI_WARN = "not_wifi_warn";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getNotWifiBlock(Context context) {
		return sp(context).getBoolean(KEY_NOT_WIFI_BLOCK, false);
	}

	public static void setNotWifiBlock(Context context, boolean block) {
		sp(context).edit().putBoolean(KEY_NOT_WIFI_BLOCK, block).commit();
	}

	public static boolean getNotWifiWarn(Context context) {
		return sp(context).getBoolean(KEY_NOT_WIFI_WARN, true);
	}

	public static void setNotWifiWarn(Context context, boolean warn) {
		sp(context).edit().putBoolean(KEY_NOT_WIFI_WARN, warn).commit();
	}
}
