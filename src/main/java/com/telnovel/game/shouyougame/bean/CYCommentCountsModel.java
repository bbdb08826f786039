package com.telnovel.game.shouyougame.bean;

import org.json.JSONObject;

/**
 * The comment count of one topic of the comment service.
 */
public class CYCommentCountsModel {

	private String topicResourceId;
	private int comments;

	public void setTopicResourceId(String topicResourceId) {
		this.topicResourceId = topicResourceId;
	}

	/** Reads the count from the topic's entry {"comments": n}. */
	public void parse(JSONObject json) {
		comments = json.optInt("comments");
	}
}
