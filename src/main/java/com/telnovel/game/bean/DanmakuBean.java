/*
 * Holds one danmaku read from JSON.
 */
package com.telnovel.game.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One danmaku of a video: its text and the moment of the video it belongs to (ms), the fields it
 * is sent with.
 */
public class DanmakuBean {

	private long timePoint;
	private String content;

	/**
	 * Unlike the opt-based parsers, this one throws JSONException when timePoint or content is
	 * missing. Such a danmaku is rejected rather than defaulted.
	 */
	public static DanmakuBean createFromJSON(JSONObject json) throws JSONException {
		DanmakuBean bean = new DanmakuBean();
		bean.timePoint = json.getLong("timePoint");
		bean.content = json.getString("content");
		return bean;
	}

	public long getTimePoint() {
		return timePoint;
	}

	public String getContent() {
		return content;
	}
}
