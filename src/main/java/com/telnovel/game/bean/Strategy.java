/*
 * Holds a game's strategy. It is read from JSON by createFromJSON and can be changed through
 * setters.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A game's strategy: its id, name, game code and type ("1" a mobile game).
 */
public class Strategy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sid;
	private String name;
	private String gamecode;
	private String type;

	/**
	 * The optString calls give "" for missing keys, so a partial object still builds. A missing
	 * type reads as "", not "1".
	 */
	public static Strategy createFromJSON(JSONObject json) {
		Strategy strategy = new Strategy();
		strategy.sid = json.optString("sid");
		strategy.name = json.optString("name");
		strategy.gamecode = json.optString("gamecode");
		strategy.type = json.optString("type");
		return strategy;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGamecode() {
		return gamecode;
	}

	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
