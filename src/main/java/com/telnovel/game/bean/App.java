package com.telnovel.game.bean;

/**
 * A recommended app: its id, name and package url.
 */
public class App {

	private int id;
	private String name;
	private String url;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
