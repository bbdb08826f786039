/*
 * Extracts the picture urls from an album's photo reply. The first-photo helper builds on the full
 * list and adds its own empty check.
 */
package com.telnovel.game.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an album's photo list: {"data":{"photos":[{"picUrl":…}, …]}}.
 */
public class PhotoListParser {

	/** The photos' pictures in order, null when the reply can't be read. */
	public static List<String> parsePhotoPicUrls(String content) {
		try {
			JSONArray photos = new JSONObject(content).getJSONObject("data").getJSONArray("photos");
			List<String> urls = new ArrayList<String>();
			for (int i = 0; i < photos.length(); i++) {
				// A photo without picUrl adds an empty string, keeping the list aligned with the
				// photos.
				urls.add(photos.getJSONObject(i).optString("picUrl"));
			}
			return urls;
		} catch (Exception e) {
			return null;
		}
	}

	/** The first photo's picture, null when there is none or the reply can't be read. */
	public static String parseFirstPhotoPicUrl(String content) {
		List<String> urls = parsePhotoPicUrls(content);
		String url = urls == null || urls.isEmpty() ? null : urls.get(0);
		// An empty first url counts as none, so a reply whose list is [""] gives null; callers get
		// either a usable string or null.
		return url == null || url.length() == 0 ? null : url;
	}
}
