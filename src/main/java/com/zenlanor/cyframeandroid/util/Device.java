/*
 * Builds a User-Agent string from the OS release, the model and the package name.
 */
package com.zenlanor.cyframeandroid.util;

import android.content.Context;
import android.os.Build;

public class Device {

	/**
	 * 请求头User-Agent：系统版本、机型与应用包名
	 */
	public static String getUA(Context context) {
		// The result reads "Android <release>; <model>; <package>".
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + getPkgName(context);
	}

	/**
	 * 应用包名，也是推送弹框广播的action
	 */
	public static String getPkgName(Context context) {
		return context.getPackageName();
	}
}
