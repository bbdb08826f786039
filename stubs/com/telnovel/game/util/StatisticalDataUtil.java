// Stand-in for the app's wrapper around its content analytics (TalkingData and its own; not rebuilt): the data is dropped.
package com.telnovel.game.util;

public class StatisticalDataUtil {

	public enum ItemType {
		VIDEO, NEWS, WALKTHROUGH, WALKTHROUGH_CONTENT, PICTURE, LIVE, TOOL, ACT_CENTER
	}

	public enum OperatorType {
		VIEW, FAVORITE, DOWNLOAD, SEARCH
	}

	public static void setTalkingData(String event, String label, String key, String value) {
	}

	public static void setV2Data(String name, String id, ItemType itemType, OperatorType operatorType, String gameCode,
			String extra1, String extra2, String extra3, String extra4) {
	}

	public static void setV3Data(String name, String id, String gameCode, ItemType itemType, OperatorType operatorType) {
	}
}
