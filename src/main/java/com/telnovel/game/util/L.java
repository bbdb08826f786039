/*
 * Thin wrappers over android.util.Log at debug, error and info level, using either the fixed tag
 * "Strategy" or the caller's tag.
 */
package com.telnovel.game.util;

import android.util.Log;

/**
 * The app's log: debug, error and info lines under one tag, or under the caller's tag.
 */
public class L {

	public static final String TAG = "Strategy";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null", so the call still logs a line.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
