package com.telnovel.game.parse;

import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.util.L;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the strategy replies: a menu's sub-menus and a page of picture groups.
 */
public class StrategyParser {

	private static final String TAG = "StrategyParser";

	public static StrategyParser newInstance() {
		return new StrategyParser();
	}

	/** {"menus":[…]} as "strategyMenus" (an ArrayList of StrategyMenu); null when unreadable. */
	public Map<String, Object> parseSecondPageMenu(String content) {
		try {
			JSONObject json = new JSONObject(content);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("strategyMenus", StrategyMenu.createListFromJSON(json.getJSONArray("menus")));
			return map;
		} catch (Exception e) {
			L.e(TAG, "menus unreadable: " + e);
			return null;
		}
	}

	/**
	 * {"more":n,"list":[…]} as "more" (how many groups follow this page) and "dataList" (a List of
	 * StrategyPicGroup); null when unreadable.
	 */
	public Map<String, Object> parseImageGroup(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONArray array = json.getJSONArray("list");
			List<StrategyPicGroup> groups = new ArrayList<StrategyPicGroup>();
			for (int i = 0; i < array.length(); i++) {
				groups.add(StrategyPicGroup.createFromJSON(array.getJSONObject(i)));
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("more", json.optString("more", "0"));
			map.put("dataList", groups);
			return map;
		} catch (Exception e) {
			L.e(TAG, "picture groups unreadable: " + e);
			return null;
		}
	}
}
