package com.telnovel.game.shouyougame.bean;

import java.io.Serializable;

/**
 * A mobile game's package as a push, a list or an article offers it for download: its size and
 * where the download was asked for.
 */
public class AppModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int gameId;
	private String gameName;
	private String packageName;
	private String packageUrl;
	private String md5;
	private String pic;
	private long size;
	private String downloadPostion;

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageUrl() {
		return packageUrl;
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

	public void setSize(long size) {
		this.size = size;
	}

	public void setDownloadPostion(String downloadPostion) {
		this.downloadPostion = downloadPostion;
	}
}
