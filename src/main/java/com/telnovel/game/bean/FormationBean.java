/*
 * Builds an uploaded atlas or formation screenshot from JSON. The comment count is filled in later
 * through a setter.
 */
package com.telnovel.game.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An uploaded atlas or formation screenshot in the original lists: its id, title, cover, pictures,
 * review status (0 under review, 1 published, else rejected), comment count and likes.
 */
public class FormationBean {

	private long id;
	private String title;
	private String bigCover;
	/**
	 * Starts empty, so a missing "photoUrlList" still gives an empty list and never null.
	 */
	private ArrayList<String> photoUrlList = new ArrayList<String>();
	private int status;
	/**
	 * This is not in the JSON. It stays null until setCommentNumber is called.
	 */
	private String commentNumber;
	private int dingCount;

	public static FormationBean createFromJSON(JSONObject json) {
		FormationBean bean = new FormationBean();
		bean.id = json.optLong("id");
		bean.title = json.optString("title");
		bean.bigCover = json.optString("bigCover");
		JSONArray photos = json.optJSONArray("photoUrlList");
		// The null check inside the loop condition covers a missing array.
		for (int i = 0; photos != null && i < photos.length(); i++) {
			// A missing entry becomes "".
			bean.photoUrlList.add(photos.optString(i));
		}
		// A missing status gives 0, which the class comment reads as "under review".
		bean.status = json.optInt("status");
		// A missing dingCount gives 0 likes.
		bean.dingCount = json.optInt("dingCount");
		return bean;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBigCover() {
		return bigCover;
	}

	public ArrayList<String> getPhotoUrlList() {
		return photoUrlList;
	}

	public int getStatus() {
		return status;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public int getDingCount() {
		return dingCount;
	}
}
