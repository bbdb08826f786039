// Stand-in for the SY framework's tool helpers (the maker's in-house library, not served): the members its callers use.
package com.zenlanor.fz.syframework.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.math.BigDecimal;

public class ToolUtil {

	/** The framework's own cache folder under the app's cache. */
	public static final String SY_CACHE_DIR = "sy";

	/** A size in bytes as KB below 1 MB, else MB, with the given number of decimals. */
	public static String parseLongToKbOrMb(long size, int decimals) {
		double kb = size / 1024.0;
		if (kb < 1024) {
			return new BigDecimal(kb).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		return new BigDecimal(kb / 1024).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
	}

	/** Deletes the framework's cached files. */
	public static void clearSYCache(Context context) {
		delete(new File(context.getCacheDir(), SY_CACHE_DIR));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Starts the installed app pkg; false when it is not installed. */
	public static boolean lanuchApk(Context context, String pkg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	public static int getAppWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
