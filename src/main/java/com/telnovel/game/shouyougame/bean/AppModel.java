package com.telnovel.game.shouyougame.bean;

import java.io.Serializable;

/**
 * A game app offered for download.
 */
public class AppModel implements Serializable {

	private String gameName;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
}
