// Stand-in for the app's wrapper around its BI analytics service (not rebuilt): the events are dropped.
package com.telnovel.game.util;

import java.util.Map;

public class BIStatistics extends BIBaseStatistics {

	public static void setEvent(String event) {
	}

	public static void setEvent(String event, Map<String, String> values) {
	}

	public static void setEvent(String event, String key, String value) {
	}

	public static void setMoudleAD(String originalityId, String adTitle, String position, ADAction action) {
	}

	public static void setMoudleDist(String gameCode, String gameName, String position, String pkg, DisAction action,
			int state) {
	}

	public static void setMoudleSub(String gameCode, String gameName, String position, SubAction action) {
	}
}
