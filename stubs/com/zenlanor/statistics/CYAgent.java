// Stand-in for the maker's statistics SDK (an analytics service; not rebuilt): calls are dropped.
package com.zenlanor.statistics;

import android.content.Context;

public class CYAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
