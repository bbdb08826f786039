// Stand-in for the TalkingData analytics SDK (a service no registry serves; not rebuilt): calls are dropped.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void setReportUncaughtExceptions(boolean report) {
	}
}
