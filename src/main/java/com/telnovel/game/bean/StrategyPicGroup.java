/*
 * Holds one entry of a strategy picture list, built either from server JSON or from an ad; apart
 * from the id, title and read flag, every field can only be set by those two factories.
 * createFromJSON reads each key with optString or optInt, so a missing key gives an empty string
 * or 0 rather than an exception. createFromYeAd never sets orderts, width, height or picNumber, so
 * on an ad row they stay null or 0.
 */
package com.telnovel.game.bean;

import com.telnovel.game.ad.bean.GoodYe;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A picture group of a strategy menu: its cover, title, picture count and order stamp (the paging
 * key); an ad row carries its ad in yeAd.
 */
public class StrategyPicGroup implements Serializable {

	/**
	 * Kept constant so a serialized group can still be read after fields are added, as long as the
	 * existing fields keep their types.
	 */
	private static final long serialVersionUID = 1L;

	public GoodYe yeAd;
	private String picGroupId;
	private String title;
	private String orderts;
	private String picUrl;
	private int picNumber;
	private String width;
	private String height;
	/**
	 * Neither factory sets it, so it is false until setHavaRead is called.
	 */
	private boolean havaRead;

	/** A group from its JSON: picGroupId, title, orderts, picUrl, picNumber, width, height. */
	public static StrategyPicGroup createFromJSON(JSONObject json) {
		StrategyPicGroup group = new StrategyPicGroup();
		group.picGroupId = json.optString("picGroupId");
		group.title = json.optString("title");
		group.orderts = json.optString("orderts");
		group.picUrl = json.optString("picUrl");
		// optInt gives 0 both when picNumber is absent and when it is not a number, so those cases
		// look the same as a real 0.
		group.picNumber = json.optInt("picNumber");
		group.width = json.optString("width");
		group.height = json.optString("height");
		return group;
	}

	/** The row that shows an ad: its title and picture. */
	public static StrategyPicGroup createFromYeAd(GoodYe yeAd) {
		StrategyPicGroup group = new StrategyPicGroup();
		group.yeAd = yeAd;
		group.picGroupId = yeAd.getOriginalityId();
		// Without custom data the ad row keeps a null title and picture url and carries only the
		// ad and its id.
		if (yeAd.getCustom() != null) {
			group.title = yeAd.getCustom().getAd_title();
			group.picUrl = yeAd.getCustom().getAd_url();
		}
		return group;
	}

	public String getPicGroupId() {
		return picGroupId;
	}

	public void setPicGroupId(String picGroupId) {
		this.picGroupId = picGroupId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrderts() {
		return orderts;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getPicNumber() {
		return picNumber;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public boolean isHavaRead() {
		return havaRead;
	}

	public void setHavaRead(boolean havaRead) {
		this.havaRead = havaRead;
	}
}
