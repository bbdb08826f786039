/*
 * Holds an app entry built from JSON by createFromJSON; some fields can be changed afterwards
 * through setters, while icon and packageName stay read-only.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An app: one of the recommended apps (requestGetApp), or the app's own package to download.
 */
public class App implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String url;
	private String icon;
	private String packageName;

	/** {id, name, url (the package), icon, packageName}. */
	public static App createFromJSON(JSONObject json) {
		// The opt* getters give 0 or "" for missing keys, so a partial object still yields an App.
		// For example, {"name":"x"} gives id 0 and url "".
		App app = new App();
		app.id = json.optInt("id");
		app.name = json.optString("name");
		app.url = json.optString("url");
		app.icon = json.optString("icon");
		app.packageName = json.optString("packageName");
		return app;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * This replaces the download address after parsing. Nothing else in this class reads it.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public String getPackageName() {
		return packageName;
	}
}
