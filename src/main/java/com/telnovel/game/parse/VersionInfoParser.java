package com.telnovel.game.parse;

import com.telnovel.game.bean.VersionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the version reply, a JSON array of entries (url, info, ver, type, freq).
 */
public class VersionInfoParser {

	/** The entries; null when the reply is empty. */
	public static ArrayList<VersionInfo> parseToObjectList(String content) throws JSONException {
		if (content == null || content.trim().length() == 0) {
			return null;
		}
		JSONArray array = new JSONArray(content);
		ArrayList<VersionInfo> list = new ArrayList<VersionInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			list.add(new VersionInfo(item.optString("url", null), item.optString("info", null),
					item.optString("ver", null), item.optString("type", null), item.optString("freq", null)));
		}
		return list;
	}
}
