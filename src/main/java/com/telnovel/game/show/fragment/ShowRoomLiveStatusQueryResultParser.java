package com.telnovel.game.show.fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;

/**
 * 房间开播状态查询结果：{"code":0,"data":["正在直播的房间号", …]}
 */
public class ShowRoomLiveStatusQueryResultParser {

	/** 正在直播的房间号；读不出时为 null */
	public static HashSet<String> parseResult(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (json.optInt("code", -1) != 0) {
				return null;
			}
			JSONArray data = json.getJSONArray("data");
			HashSet<String> rooms = new HashSet<String>();
			for (int i = 0; i < data.length(); i++) {
				rooms.add(data.getString(i));
			}
			return rooms;
		} catch (Exception e) {
			return null;
		}
	}
}
