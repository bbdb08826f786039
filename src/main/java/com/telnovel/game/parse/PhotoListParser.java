package com.telnovel.game.parse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads an album's photo list: {"data":{"photos":[{"picUrl":…}, …]}}.
 */
public class PhotoListParser {

	/** The first photo's picture, null when there is none or the reply can't be read. */
	public static String parseFirstPhotoPicUrl(String content) {
		try {
			JSONArray photos = new JSONObject(content).getJSONObject("data").getJSONArray("photos");
			String url = photos.length() == 0 ? null : photos.getJSONObject(0).optString("picUrl", null);
			return url == null || url.length() == 0 ? null : url;
		} catch (Exception e) {
			return null;
		}
	}
}
