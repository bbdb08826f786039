/*
 * Builds a news-list row either from an article's JSON or from an ad of the ad service, placed in
 * the picture field its position needs. The comment count and channel title are set later.
 */
package com.telnovel.game.bean;

import com.telnovel.game.ad.bean.GoodYe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of a news list: an article (its id, title, pictures, paging cursor orderts, comment key)
 * or an ad of the ad service (yeAd) shown in its place.
 */
public class NewsDetail {

	/** The ad this row shows, null for an article. */
	public GoodYe yeAd;

	private String id;
	private String title;
	private String orderts;
	private String nts;
	private String newskey;
	private String newsClass;
	private String newsChannel;
	private String gameType;
	private String topicUrl;
	private String topicName;
	private String bigPicUrl;
	private String picUrl;
	private List<String> contentPicList;
	private List<String> contentVpicList;
	private String dates;
	private String property;
	private String commentNumber;
	private String channelTitle;

	/**
	 * Most missing keys give "". The picture lists stay null when their array is absent.
	 */
	public static NewsDetail createFromJSON(JSONObject json) {
		NewsDetail news = new NewsDetail();
		news.id = json.optString("id");
		news.title = json.optString("title");
		// This falls back to "0" rather than "", so the paging cursor is always a parseable number
		// when the key is missing.
		news.orderts = json.optString("orderts", "0");
		news.nts = json.optString("nts");
		news.newskey = json.optString("newskey");
		news.newsClass = json.optString("newsClass");
		news.newsChannel = json.optString("newsChannel");
		news.gameType = json.optString("gameType");
		news.topicUrl = json.optString("topicUrl");
		news.topicName = json.optString("topicName");
		news.bigPicUrl = json.optString("bigPicUrl");
		news.picUrl = json.optString("picUrl");
		news.contentPicList = strings(json.optJSONArray("contentPicList"));
		news.contentVpicList = strings(json.optJSONArray("contentVpicList"));
		news.dates = json.optString("dates");
		news.property = json.optString("property");
		return news;
	}

	/**
	 * This returns null for a missing array and a list for a present one, even an empty one.
	 * Callers can tell "absent" from "empty".
	 */
	private static List<String> strings(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			// A missing element becomes "".
			list.add(array.optString(i));
		}
		return list;
	}

	/** A row showing an ad: kind 1 a carousel picture (the big picture), 3 a banner in the list. */
	public static NewsDetail createFromYeAd(GoodYe ye, int kind) {
		NewsDetail news = new NewsDetail();
		news.yeAd = ye;
		news.id = ye.getOriginalityId();
		// With no custom data, the row has only yeAd and its id, and the title stays null.
		if (ye.getCustom() != null) {
			news.title = ye.getCustom().getAd_title();
			// Only kind 1 fills bigPicUrl. Kind 3, or any other value, fills picUrl instead.
			if (kind == 1) {
				news.bigPicUrl = ye.getCustom().getAd_url();
			} else {
				news.picUrl = ye.getCustom().getAd_url();
			}
		}
		return news;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getOrderts() {
		return orderts;
	}

	public String getNts() {
		return nts;
	}

	public String getNewskey() {
		return newskey;
	}

	public String getNewsClass() {
		return newsClass;
	}

	public String getNewsChannel() {
		return newsChannel;
	}

	public String getGameType() {
		return gameType;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public List<String> getContentPicList() {
		return contentPicList;
	}

	public List<String> getContentVpicList() {
		return contentVpicList;
	}

	public String getDates() {
		return dates;
	}

	public String getProperty() {
		return property;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	/**
	 * This is not in the JSON. It stays null until set here.
	 */
	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	/**
	 * This has no getter in this class. It only records the channel's title on the row.
	 */
	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}
}
