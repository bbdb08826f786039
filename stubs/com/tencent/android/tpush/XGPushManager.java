// Stand-in for the Tencent XG push SDK (a push service no registry serves; not rebuilt): nothing is reported.
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}
}
