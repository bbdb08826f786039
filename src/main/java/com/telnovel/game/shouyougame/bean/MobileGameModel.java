package com.telnovel.game.shouyougame.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A mobile game: its name, picture, introduction, package, the package's download url, version and
 * size, its download count, and where a download of it was asked for.
 */
public class MobileGameModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gameName;
	private String pic;
	private String packageName;
	private String packageUrl;
	private int versionCode;
	private String downloadPotion;
	private String introduce;
	private long gameSize;
	private long downloadCount;

	/**
	 * Fills the game from its JSON: gameName, pic, packageName, packageUrl, versionCode, introduce,
	 * gameSize, downloadCount.
	 */
	public void parse(JSONObject json) {
		if (json == null) {
			return;
		}
		gameName = json.optString("gameName");
		pic = json.optString("pic");
		packageName = json.optString("packageName");
		packageUrl = json.optString("packageUrl");
		versionCode = json.optInt("versionCode");
		introduce = json.optString("introduce");
		gameSize = json.optLong("gameSize");
		downloadCount = json.optLong("downloadCount");
	}

	public String getGameName() {
		return gameName;
	}

	public String getPic() {
		return pic;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getIntroduce() {
		return introduce;
	}

	public long getGameSize() {
		return gameSize;
	}

	public long getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadPotion(String downloadPotion) {
		this.downloadPotion = downloadPotion;
	}
}
