// Stand-in for the Tencent XG push SDK (a push service no registry serves; not rebuilt): nothing is reported.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}

	public static void setTag(Context context, String tag) {
	}
}
