/*
 * Pairs a play address with its quality level. Lists of these are parsed from a reply's JSON and
 * can be sorted by quality.
 */
package com.telnovel.game.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One play address of a video at one quality (1-based; quality - 1 indexes R.array.rate_name).
 */
public class M3u8 implements Serializable, Comparable<M3u8> {

	private static final long serialVersionUID = 1L;

	private int quality;
	private String m3u8Url;

	public M3u8() {
	}

	public M3u8(int quality, String url) {
		reset(quality, url);
	}

	/**
	 * Both constructors and reuse go through this method, so an instance can be refilled without
	 * creating a new one.
	 */
	public void reset(int quality, String url) {
		this.quality = quality;
		this.m3u8Url = url;
	}

	public String getM3u8Url() {
		return m3u8Url;
	}

	public void setM3u8Url(String m3u8Url) {
		this.m3u8Url = m3u8Url;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	/** The "m3u8" value of a reply: a JSON array of {"quality":…, "url":…}; null when it can't be read. */
	public static ArrayList<M3u8> createFromString(String json) {
		// Any bad element throws, and the whole result becomes null rather than a partial list.
		// Callers must check for null.
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<M3u8> list = new ArrayList<M3u8>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// Both getInt and getString throw on a missing key, so every element needs both
				// quality and url.
				list.add(new M3u8(item.getInt("quality"), item.getString("url")));
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public int compareTo(M3u8 another) {
		// Sorts in ascending order of quality. Quality 1 against quality 3 gives -2, so 1 comes
		// first.
		return quality - another.quality;
	}

	@Override
	public String toString() {
		// This gives "quality:url", for example "2:" followed by the address.
		return quality + ":" + m3u8Url;
	}
}
