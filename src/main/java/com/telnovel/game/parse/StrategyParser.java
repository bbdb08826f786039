package com.telnovel.game.parse;

import com.telnovel.game.bean.MhwBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the strategy replies: the record station's lists ({"data":[…]}) and a record's detail
 * ({"data":{…}}).
 */
public class StrategyParser {

	public static StrategyParser newInstance() {
		return new StrategyParser();
	}

	/** The records of a list page (empty past the last page), null when the reply can't be read. */
	public List<MhwBean> parseMhwList(String content) {
		try {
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
			return MhwBean.createFromJSON(new JSONObject(content).getJSONObject("data"));
		} catch (Exception e) {
			return null;
		}
	}
}
