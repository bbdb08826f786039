/*
 * Gates Log.e and Log.i under the tag platformsdk behind one static flag, which starts off and
 * applies to every caller in the process.
 */
package com.zenlanor.platformsdk.utils;

import android.util.Log;

/** SDK 日志，PassportLib.openLog 控制开关 */
public class LOG {

	private static final String TAG = "platformsdk";
	private static boolean open = false;

	public static void openLog() {
		open = true;
	}

	public static void closeLog() {
		open = false;
	}

	public static void e(String msg) {
		if (open) {
			Log.e(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (open) {
			Log.i(TAG, msg);
		}
	}
}
