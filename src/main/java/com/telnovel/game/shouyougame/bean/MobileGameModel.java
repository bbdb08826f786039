package com.telnovel.game.shouyougame.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A mobile game: its name, picture, package, the package's download url and version, and where a
 * download of it was asked for.
 */
public class MobileGameModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gameName;
	private String pic;
	private String packageName;
	private String packageUrl;
	private int versionCode;
	private String downloadPotion;

	/** Fills the game from its JSON: gameName, pic, packageName, packageUrl, versionCode. */
	public void parse(JSONObject json) {
		if (json == null) {
			return;
		}
		gameName = json.optString("gameName");
		pic = json.optString("pic");
		packageName = json.optString("packageName");
		packageUrl = json.optString("packageUrl");
		versionCode = json.optInt("versionCode");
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

	public String getDownloadPotion() {
		return downloadPotion;
	}

	public void setDownloadPotion(String downloadPotion) {
		this.downloadPotion = downloadPotion;
	}
}
