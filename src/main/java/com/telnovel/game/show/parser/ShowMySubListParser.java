package com.telnovel.game.show.parser;

import com.telnovel.game.show.bean.ShowMySubBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the user's subscribed anchors: {"data":[{"masterId":…}, …]}.
 */
public class ShowMySubListParser {

	/** The subscriptions; null when the reply can't be read. */
	public static ArrayList<ShowMySubBean> parseToData(String content) {
		try {
			JSONArray data = new JSONObject(content).getJSONArray("data");
			ArrayList<ShowMySubBean> list = new ArrayList<ShowMySubBean>();
			for (int i = 0; i < data.length(); i++) {
				ShowMySubBean bean = new ShowMySubBean();
				bean.masterId = data.getJSONObject(i).optString("masterId");
				list.add(bean);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
