// Stand-in for the app's page-view reporter (an analytics service, not rebuilt): the pages are dropped.
package com.telnovel.game.util;

import android.content.Context;

public class EventReporter2 {

	public static void onPageStart(Context context, String page, String subPage) {
	}
}
