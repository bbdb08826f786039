/*
 * Turns the recommended-apps reply into App objects; the ts field is not read.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.App;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the recommended apps: {"ts":…, "apps":[App…]}.
 */
public class AppListParser {

	/** The apps; an empty list when the reply can't be read. */
	public static ArrayList<App> parseToAppList(String content) {
		ArrayList<App> apps = new ArrayList<App>();
		try {
			JSONArray array = new JSONObject(content).getJSONArray("apps");
			for (int i = 0; i < array.length(); i++) {
				apps.add(App.createFromJSON(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			// Any failure, including a bad entry partway through, clears the apps already added,
			// so the caller gets either all apps or none.
			apps.clear();
		}
		return apps;
	}
}
