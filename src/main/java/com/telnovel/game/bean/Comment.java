/*
 * Reads a topic reply from the comment service into a list of Comment objects with author,
 * location, time and text.
 */
package com.telnovel.game.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One comment of a topic of the comment service: its author, where it was written from, when and
 * what.
 */
public class Comment {

	private String authorName;
	private String ipLocation;
	private long time;
	private String content;

	/** The comments of a topic reply (its "comments"), empty when it has none or is unreadable. */
	public static List<Comment> getListFromJson(String topicJson) {
		List<Comment> comments = new ArrayList<Comment>();
		try {
			// The optJSONArray call returns null when "comments" is missing. The loop condition
			// then stops at once and the list stays empty.
			JSONArray array = new JSONObject(topicJson).optJSONArray("comments");
			for (int i = 0; array != null && i < array.length(); i++) {
				// This throws when an element is not an object. The catch block then ends the loop
				// but keeps the comments already added, so a list that breaks at element 3 still
				// returns the first three.
				JSONObject json = array.getJSONObject(i);
				Comment comment = new Comment();
				comment.authorName = json.optString("nickname");
				comment.ipLocation = json.optString("ip_location");
				// A missing or unreadable create_time gives 0.
				comment.time = json.optLong("create_time");
				comment.content = json.optString("content");
				comments.add(comment);
			}
		} catch (Exception e) {
			// not a topic reply: no comments
		}
		return comments;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getIpLocation() {
		return ipLocation;
	}

	public long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
