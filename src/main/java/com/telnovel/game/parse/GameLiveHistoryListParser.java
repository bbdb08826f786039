/*
 * Converts the server's watch history into GameLiveHistory beans. It returns null for any reply
 * whose code is missing or not 0, and for any malformed row.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.GameLiveHistory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 服务器上的直播观看历史：{"code":0,"data":[{"pId","roomId","latestTime","liveStatus":1|0}, …]}
 */
public class GameLiveHistoryListParser {

	/** 历史列表；读不出时为 null */
	public static ArrayList<GameLiveHistory> parserToData(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// A missing code reads as -1, so a reply without a code is rejected.
			if (json.optInt("code", -1) != 0) {
				return null;
			}
			JSONArray data = json.getJSONArray("data");
			ArrayList<GameLiveHistory> list = new ArrayList<GameLiveHistory>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject row = data.getJSONObject(i);
				// roomId and pId are required, and a missing one fails the whole list; a missing
				// latestTime becomes 0.
				GameLiveHistory bean = new GameLiveHistory(row.getString("roomId"), row.optLong("latestTime"),
						row.getString("pId"));
				// Only the value 1 means live; a missing or any other liveStatus means not live.
				bean.setLiveStatus(row.optInt("liveStatus") == 1);
				list.add(bean);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
