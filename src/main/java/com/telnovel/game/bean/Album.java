package com.telnovel.game.bean;

import java.io.Serializable;

/**
 * A picture album: its id, title, picture count and covers; hasCover marks that its missing cover
 * was already asked for.
 */
public class Album implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private int count;
	private String middleCover;
	private String bigCover;
	private boolean hasCover;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCount() {
		return count;
	}

	public String getMiddleCover() {
		return middleCover;
	}

	public String getBigCover() {
		return bigCover;
	}

	public void setBigCover(String bigCover) {
		this.bigCover = bigCover;
	}

	public boolean isHasCover() {
		return hasCover;
	}

	public void setHasCover(boolean hasCover) {
		this.hasCover = hasCover;
	}
}
