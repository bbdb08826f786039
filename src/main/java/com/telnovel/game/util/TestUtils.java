/*
 * Writes info and error log lines under the fixed tag "TestUtils".
 */
package com.telnovel.game.util;

import android.util.Log;

/**
 * Test-time log lines, under their own tag.
 */
public class TestUtils {

	private static final String TAG = "TestUtils";

	public static void logI(String msg) {
		// String.valueOf turns a null message into the text "null", so Log always receives a
		// string.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
