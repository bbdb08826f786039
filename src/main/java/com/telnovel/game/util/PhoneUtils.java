package com.telnovel.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.telnovel.game.MainApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PhoneUtils {

	/** An installed app: its label and package. */
	public static class AppInfo {
		public String appName;
		public String packageName;
	}

	public static String getCurrentAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Compares two versions number by number ("2.10" is newer than "2.9.1"): above 0 when a is newer. */
	public static int compareVersion(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/** The device part of the user agent the servers see (also sent as header "i"). */
	public static String getDeviceUA(Context context) {
		return "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ") "
				+ (context == null ? "" : context.getPackageName() + "/" + getCurrentAppVersionName(context));
	}

	/** The app's flavour: the last part of its package name, e.g. "xyq". */
	public static String getPackageFlag() {
		if (MainApplication.context == null) {
			return "";
		}
		String pkg = MainApplication.context.getPackageName();
		return pkg.substring(pkg.lastIndexOf('.') + 1);
	}

	public static boolean isNetworkAvailable(Context context) {
		return CheckNetWorkStatus.isNetworkAvailable(context);
	}

	/** The distribution channel from the manifest's meta-data "channel_id", "" without one. */
	public static String get_Channel_ID(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			Object channel = meta == null ? null : meta.get("channel_id");
			return channel == null ? "" : channel.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The package the app's resources are under, for Resources.getIdentifier. */
	public static String getPkgNameByResource(Context context) {
		return context.getPackageName();
	}

	/** The packages of the installed apps that are not system apps. */
	public static List<String> getPackageNameAndRemoveSystem(Context context) {
		List<String> names = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				names.add(info.packageName.trim());
			}
		}
		return names;
	}

	/**
	 * Leaves a page that a push or link opened on its own: when nothing of the app lies under it,
	 * the app's start opens first, then the page closes.
	 */
	public static void goBackOperate(Activity activity) {
		if (activity.isTaskRoot()) {
			Intent start = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
			if (start != null) {
				activity.startActivity(start);
			}
		}
		activity.finish();
	}

	/** Bytes as text in B, KB, MB or GB; decimal keeps one decimal place. */
	public static String convertFileSize(long size, boolean decimal) {
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat(decimal ? "0.0" : "0").format(value) + units[unit];
	}

	public static String convertFileSize(long size) {
		return convertFileSize(size, true);
	}

	public static int px2dip(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}
}
