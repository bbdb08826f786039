/*
 * Returns the screen's display metrics, which hold its width, height and density.
 */
package com.zenlanor.cyframeandroid.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class UsualDeviceUtil {

	/**
	 * 屏幕的宽高与密度
	 */
	public static DisplayMetrics getAppWidthAndHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics();
	}
}
