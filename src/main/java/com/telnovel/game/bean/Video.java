/*
 * Represents one video, built either from server JSON by createFromJSON or as an ad placeholder by
 * createFromYeAd. Ad rows have ad set to true and yeAd set, while JSON rows leave them false and
 * null. Identity rests on id alone through equals and hashCode, so collections treat two objects
 * with the same id as one video whatever their other fields hold. Many fields are public and also
 * have accessors, so code can change them either way.
 */
package com.telnovel.game.bean;

import com.telnovel.game.ad.bean.GoodYe;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video of a list or the player; an ad row carries its ad in yeAd with ad set. Two videos are
 * the same when their ids are.
 */
public class Video implements Serializable {

	/**
	 * Kept constant so serialized videos can still be read after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String info;
	public String addTime;
	public String uri;
	public String gameCode;
	public String gameName;
	/** "2" a PC game. */
	public String gameType;
	/** Seconds. */
	public int length;
	/**
	 * True only for rows from createFromYeAd; createFromJSON never reads an ad flag from the JSON.
	 */
	public boolean ad;
	public GoodYe yeAd;
	public Channel channel;
	/**
	 * Stays null unless the JSON had an m3u8 key or setM3u8List was called.
	 */
	public ArrayList<M3u8> m3u8List;
	private String img;
	private String bigImg;
	private String bigTitle;
	private int pnum;
	private String httpUrl;
	private long vts;

	/**
	 * A video from its JSON: id, name, info, img, bigImg, bigTitle, addTime, uri, gameCode, gameName,
	 * gameType, length, pnum (plays), httpUrl, vts (its time, the list's paging cursor) and m3u8 (the
	 * play addresses, see M3u8.createFromString).
	 */
	public static Video createFromJSON(JSONObject json) {
		Video video = new Video();
		video.id = json.optLong("id");
		video.name = json.optString("name");
		video.info = json.optString("info");
		video.img = json.optString("img");
		video.bigImg = json.optString("bigImg");
		video.bigTitle = json.optString("bigTitle");
		video.addTime = json.optString("addTime");
		video.uri = json.optString("uri");
		video.gameCode = json.optString("gameCode");
		video.gameName = json.optString("gameName");
		video.gameType = json.optString("gameType");
		// optInt gives 0 when length is absent or not a number, so those cases cannot be told
		// apart from a real 0.
		video.length = json.optInt("length");
		video.pnum = json.optInt("pnum");
		video.httpUrl = json.optString("httpUrl");
		video.vts = json.optLong("vts");
		// opt returns null only when the key is missing. An explicit JSON null arrives as
		// JSONObject.NULL, whose toString is "null", and that text is what gets passed on. A JSON
		// array or object is passed on as its JSON text.
		Object m3u8 = json.opt("m3u8");
		if (m3u8 != null) {
			video.m3u8List = M3u8.createFromString(m3u8.toString());
		}
		return video;
	}

	/** An ad row: its title and picture from the ad. */
	public static Video createFromYeAd(GoodYe yeAd) {
		Video video = new Video();
		// The ad row keeps id 0, as does a JSON video without an id, so by equals every ad row
		// matches every other ad row and every video that has no id.
		video.ad = true;
		video.yeAd = yeAd;
		// Without custom data the ad row has no name, title or image, only the ad itself.
		if (yeAd.getCustom() != null) {
			video.name = yeAd.getCustom().getAd_title();
			video.bigTitle = yeAd.getCustom().getAd_title();
			video.img = yeAd.getCustom().getAd_url();
			video.bigImg = yeAd.getCustom().getAd_url();
		}
		return video;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBigImg() {
		return bigImg;
	}

	public String getBigTitle() {
		return bigTitle;
	}

	public int getPnum() {
		return pnum;
	}

	public void setPnum(int pnum) {
		this.pnum = pnum;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public ArrayList<M3u8> getM3u8List() {
		return m3u8List;
	}

	public void setM3u8List(ArrayList<M3u8> m3u8List) {
		this.m3u8List = m3u8List;
	}

	public String getGameCode() {
		return gameCode;
	}

	public long getVts() {
		return vts;
	}

	@Override
	public boolean equals(Object o) {
		// Only id is compared, so a reloaded copy with a new name or play count still equals the
		// older object.
		return o instanceof Video && ((Video) o).id == id;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low 32 bits so that equal ids give equal hashes. For
		// example, id 5 gives 5, and id 4294967296 (2^32) gives (2^32 ^ 1) cast to int, which is
		// 1.
		return (int) (id ^ (id >>> 32));
	}
}
