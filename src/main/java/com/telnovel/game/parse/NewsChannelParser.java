/*
 * Parses a news-list page into a NewsChannelInfo. The refresh and load-more entry points share one
 * private parse, so both expect the same reply shape and fail the same way.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.NewsChannelInfo;
import com.telnovel.game.bean.NewsDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a page of a news list: {"more": n, "total": n, "datas": [news…]}.
 */
public class NewsChannelParser {

	public static NewsChannelParser newInstance() {
		return new NewsChannelParser();
	}

	/** The first page of a refresh, null when the reply can't be read. */
	public NewsChannelInfo ParserToResultInfoRefresh(String content) {
		return parse(content);
	}

	/** A further page, null when the reply can't be read. */
	public NewsChannelInfo ParserToResultInfoLode(String content) {
		return parse(content);
	}

	private NewsChannelInfo parse(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// datas is required, and a reply without it yields null. more and total are optional:
			// when missing they become empty strings, not 0.
			JSONArray array = json.getJSONArray("datas");
			ArrayList<NewsDetail> datas = new ArrayList<NewsDetail>();
			for (int i = 0; i < array.length(); i++) {
				// One malformed entry makes the whole page null rather than a shorter list.
				datas.add(NewsDetail.createFromJSON(array.getJSONObject(i)));
			}
			return new NewsChannelInfo(json.optString("more"), json.optString("total"), datas);
		} catch (Exception e) {
			return null;
		}
	}
}
