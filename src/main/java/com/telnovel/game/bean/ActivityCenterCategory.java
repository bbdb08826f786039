/*
 * Supplies the single activity-centre category as a header tab with a fixed id and a fixed title.
 */
package com.telnovel.game.bean;

import com.telnovel.game.view.scrollableheader.ScrollableHeader;

/**
 * The activity centre's one category, as the header its list belongs to.
 */
public class ActivityCenterCategory implements ScrollableHeader.HeaderObject {

	private static final long serialVersionUID = 1L;

	@Override
	public String getHeaderId() {
		// The id is constant, so every instance names the same header.
		return "0";
	}

	@Override
	public String getHeaderTitle() {
		return "活动中心";
	}
}
