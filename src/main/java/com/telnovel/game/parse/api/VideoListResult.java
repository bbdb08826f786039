package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of a video list: {"result": {"videos": [video…], "curPage", "rowCount", "more"}}; a reply
 * that can't be read is an empty page.
 */
public class VideoListResult {

	private final ArrayList<Video> mVideos = new ArrayList<Video>();
	private int mCurPage;
	private int mRowCount;
	private int mMore;

	public VideoListResult(String json) {
		try {
			JSONObject result = new JSONObject(json).getJSONObject("result");
			JSONArray videos = result.getJSONArray("videos");
			for (int i = 0; i < videos.length(); i++) {
				mVideos.add(Video.createFromJSON(videos.getJSONObject(i)));
			}
			mCurPage = result.optInt("curPage");
			mRowCount = result.optInt("rowCount");
			mMore = result.optInt("more");
		} catch (JSONException e) {
			mVideos.clear();
		}
	}

	public ArrayList<Video> getVideos() {
		return mVideos;
	}

	public int getCurPage() {
		return mCurPage;
	}

	public int getRowCount() {
		return mRowCount;
	}

	/** More than 0: there are more pages. */
	public int getMore() {
		return mMore;
	}
}
