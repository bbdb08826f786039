/*
 * Opens the private preferences file of the given name when it is constructed.
 */
package com.zenlanor.cyframeandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定名称的SharedPreferences
 */
public class SPUtil {

	private SharedPreferences sp;

	public SPUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
