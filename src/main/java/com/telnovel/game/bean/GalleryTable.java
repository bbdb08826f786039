/*
 * Holds a collected picture group as plain strings and a count, set field by field through
 * setters.
 */
package com.telnovel.game.bean;

/**
 * A collected picture group: its id, title, cover, the group's image data, when it was collected
 * and how many pictures it has.
 */
public class GalleryTable {

	private String groupId;
	private String name;
	private String imageURL;
	/**
	 * This holds the group's image data as one string. Its format is set by whoever calls the
	 * setter.
	 */
	private String imageData;
	/**
	 * This is stored as text, not a number, so it sorts and compares as a string.
	 */
	private String timestamp;
	private int picCount;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The count is 0 until set.
	 */
	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
}
