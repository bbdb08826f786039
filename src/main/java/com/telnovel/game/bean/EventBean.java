/*
 * Holds a prize activity's name and page address.
 */
package com.telnovel.game.bean;

/**
 * A game's prize activity: its name and page.
 */
public class EventBean {

	private String name;
	private String htmlUrl;

	public String getName() {
		return name;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}
}
