// Stand-in for the app's ad content of its ad service (not rebuilt): title, picture and where a tap leads.
package com.telnovel.game.ad.bean;

import org.json.JSONObject;

import java.io.Serializable;

public class GoodYeCustomInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ad_title;
	private String ad_url;
	/** 1 a web page, 2 an app download. */
	private int redirect_type;
	private String redirect_url;
	private String app_name;
	private String app_icon;
	private String bundle_identifer;
	private String app_size;

	public static GoodYeCustomInfo createFromJSON(JSONObject json) {
		GoodYeCustomInfo info = new GoodYeCustomInfo();
		info.ad_title = json.optString("ad_title");
		info.ad_url = json.optString("ad_url");
		info.redirect_type = json.optInt("redirect_type");
		info.redirect_url = json.optString("redirect_url");
		return info;
	}

	public String getAd_title() {
		return ad_title;
	}

	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}

	public String getAd_url() {
		return ad_url;
	}

	public int getRedirect_type() {
		return redirect_type;
	}

	public void setRedirect_type(int redirect_type) {
		this.redirect_type = redirect_type;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}

	public void setBundle_identifer(String bundle_identifer) {
		this.bundle_identifer = bundle_identifer;
	}

	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}
}
