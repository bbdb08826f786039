// Stand-in for the app's ad item of its ad service (ads are a service, not rebuilt): one ad as the
// stand-in ad server gives it, with the statistics id the screens stamp on it.
package com.telnovel.game.ad.bean;

import org.json.JSONObject;

import java.io.Serializable;

public class GoodYe implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adPositionName;
	private String originalityId;
	private String statisticsId;
	private GoodYeCustomInfo custom;

	/** An ad from its JSON: adPositionName, originalityId and custom. */
	public static GoodYe createFromJSON(JSONObject json) {
		GoodYe ye = new GoodYe();
		ye.adPositionName = json.optString("adPositionName");
		ye.originalityId = json.optString("originalityId");
		JSONObject custom = json.optJSONObject("custom");
		if (custom != null) {
			ye.custom = GoodYeCustomInfo.createFromJSON(custom);
		}
		return ye;
	}

	public String getAdPositionName() {
		return adPositionName;
	}

	public String getOriginalityId() {
		return originalityId;
	}

	public String getStatisticsId() {
		return statisticsId;
	}

	public void setStatisticsId(String statisticsId) {
		this.statisticsId = statisticsId;
	}

	public GoodYeCustomInfo getCustom() {
		return custom;
	}

	public void setCustom(GoodYeCustomInfo custom) {
		this.custom = custom;
	}
}
