/*
 * Holds one activity of the activity centre, read once from JSON and then read-only.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

/**
 * One activity of the activity centre: its id, title, logo and when it begins and ends (ms).
 */
public class ActivityDetail {

	private long id;
	private String title;
	private String logo;
	private long begTime;
	private long endTime;

	/**
	 * The opt* getters never throw. A missing key leaves 0 for the id and both times, and an empty
	 * string for the text fields. For example, {"id":5} gives id 5, title "" and begTime 0.
	 */
	public static ActivityDetail createFromJSON(JSONObject json) {
		ActivityDetail detail = new ActivityDetail();
		detail.id = json.optLong("id");
		detail.title = json.optString("title");
		detail.logo = json.optString("logo");
		detail.begTime = json.optLong("begTime");
		detail.endTime = json.optLong("endTime");
		return detail;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public long getBegTime() {
		return begTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
