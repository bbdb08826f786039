/*
 * Parses the strategy replies into beans, returning maps keyed by fixed strings for the screens
 * that need several values. Every method catches any exception and returns null, so callers check
 * for null instead of catching. The map and picture methods log the cause under the StrategyParser
 * tag; the record methods return null without logging.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.MhwBean;
import com.telnovel.game.bean.Strategy;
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
 * Reads the strategy replies: a menu's sub-menus, a page of picture groups, a group's pictures, the
 * main page's info, the record station's lists and a record's detail.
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
			// menus is required; any exception from reading it or from createListFromJSON makes
			// the result null.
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
				// A single malformed group fails the whole page.
				groups.add(StrategyPicGroup.createFromJSON(array.getJSONObject(i)));
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// more is stored as a string and defaults to "0", so a reply without it reads as
			// having no further page; callers parse the number themselves.
			map.put("more", json.optString("more", "0"));
			map.put("dataList", groups);
			return map;
		} catch (Exception e) {
			L.e(TAG, "picture groups unreadable: " + e);
			return null;
		}
	}

	/** A group's pictures, {"list":[{"picUrl":…}, …]}, as their urls in order; null when unreadable. */
	public List<String> parseImages(String content) {
		try {
			JSONArray array = new JSONObject(content).getJSONArray("list");
			List<String> urls = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				// A picture without picUrl adds an empty string instead of being skipped.
				urls.add(array.getJSONObject(i).optString("picUrl"));
			}
			return urls;
		} catch (Exception e) {
			L.e(TAG, "pictures unreadable: " + e);
			return null;
		}
	}

	/**
	 * The strategy info of its main page, {"strategyInfo": {…}, "headerImages": [{…}], "ads": […]}:
	 * "headerImageInfos" (ArrayList of HeaderImageInfo, carousel and hot tiles) and "strategyInfo"
	 * (Strategy); a part the reply lacks is left out, and null when it can't be read.
	 */
	public Map<String, Object> parseMainPageAdv(String content) {
		try {
			JSONObject json = new JSONObject(content);
			Map<String, Object> datas = new HashMap<String, Object>();
			// Both parts are optional: a reply with neither still gives an empty map, not null, so
			// callers must check each key.
			JSONArray images = json.optJSONArray("headerImages");
			if (images != null) {
				ArrayList<HeaderImageInfo> infos = new ArrayList<HeaderImageInfo>();
				for (int i = 0; i < images.length(); i++) {
					// One bad header image fails the whole reply, including a valid strategyInfo.
					infos.add(HeaderImageInfo.createFromStrategyJSON(images.getJSONObject(i)));
				}
				datas.put("headerImageInfos", infos);
			}
			JSONObject info = json.optJSONObject("strategyInfo");
			if (info != null) {
				datas.put("strategyInfo", Strategy.createFromJSON(info));
			}
			return datas;
		} catch (Exception e) {
			L.e(TAG, "strategy info unreadable: " + e);
			return null;
		}
	}

	/** The records of a list page (empty past the last page), null when the reply can't be read. */
	public List<MhwBean> parseMhwList(String content) {
		try {
			// data is required; an empty array gives an empty list, which marks the end of the
			// pages.
			JSONArray data = new JSONObject(content).getJSONArray("data");
			List<MhwBean> list = new ArrayList<MhwBean>();
			for (int i = 0; i < data.length(); i++) {
				list.add(MhwBean.createFromJSON(data.getJSONObject(i)));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/** The record of a detail reply, null when it can't be read. */
	public MhwBean parseMhwDetail(String content) {
		try {
			// The record sits under data; a missing or non-object data gives null.
			return MhwBean.createFromJSON(new JSONObject(content).getJSONObject("data"));
		} catch (Exception e) {
			return null;
		}
	}
}
