/*
 * Holds a collected article as plain strings, each set through its setter.
 */
package com.telnovel.game.bean;

/**
 * A collected article: its id, title, picture, link, the kind of list it came from and when it was collected.
 */
public class NewsTab {

	private String newsId;
	private String name;
	private String picURL;
	private String sourceURL;
	/**
	 * This records the kind of list the article came from, so it can reopen the same way.
	 */
	private String typeKind;
	/**
	 * The time is stored as text, not a number.
	 */
	private String timestamp;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getSourceURL() {
		return sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public String getTypeKind() {
		return typeKind;
	}

	public void setTypeKind(String typeKind) {
		this.typeKind = typeKind;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
