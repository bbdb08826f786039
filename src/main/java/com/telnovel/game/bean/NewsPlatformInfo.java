/*
 * Adapts a news channel's id and name to a header tab.
 */
package com.telnovel.game.bean;

import com.telnovel.game.view.scrollableheader.ScrollableHeader;

/**
 * A news channel (a platform section) as a header tab: its id and name.
 */
public class NewsPlatformInfo implements ScrollableHeader.HeaderObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The header id is this value as text. An id never set gives "0".
	 */
	private long id;
	private String name;

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getHeaderId() {
		return String.valueOf(id);
	}

	@Override
	public String getHeaderTitle() {
		// This is null until setName is called.
		return name;
	}
}
