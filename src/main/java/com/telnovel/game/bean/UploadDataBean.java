/*
 * Mutable holder whose fields are set and read one at a time through plain accessors. images
 * starts as an empty map, so getImages is non-null unless setImages was given null. getImages
 * returns the live map, so entries a caller adds to it become part of this draft.
 */
package com.telnovel.game.bean;

import java.util.HashMap;

/**
 * An upload screen's draft, kept in the preferences as JSON with its class name: the title, the
 * text (each picture as its path), the pictures' server ids by path and the count of typed
 * characters.
 */
public class UploadDataBean {

	private String title;
	private String editContent;
	private HashMap<String, String> images = new HashMap<String, String>();
	private int editCount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEditContent() {
		return editContent;
	}

	public void setEditContent(String editContent) {
		this.editContent = editContent;
	}

	public HashMap<String, String> getImages() {
		return images;
	}

	public void setImages(HashMap<String, String> images) {
		this.images = images;
	}

	public int getEditCount() {
		return editCount;
	}

	public void setEditCount(int editCount) {
		this.editCount = editCount;
	}
}
