package com.telnovel.game.shouyougame.bean;

import java.io.Serializable;

/**
 * A mobile game's package as a push or a list offers it for download.
 */
public class AppModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int gameId;
	private String gameName;
	private String packageName;
	private String packageUrl;
	private String md5;
	private String pic;

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public void setMD5(String md5) {
		this.md5 = md5;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
