/*
 * Carries one page of a channel's news list, given through the constructor and read-only
 * afterwards.
 */
package com.telnovel.game.bean;

import java.util.ArrayList;

/**
 * One page of a channel's news list: whether more pages follow, the total and the rows.
 */
public class NewsChannelInfo {

	/**
	 * This is kept as text exactly as passed in. Callers decide how to read it.
	 */
	private String more;
	private String total;
	/**
	 * This is the list that was passed in, not a copy.
	 */
	private ArrayList<NewsDetail> datas;

	public NewsChannelInfo(String more, String total, ArrayList<NewsDetail> datas) {
		this.more = more;
		this.total = total;
		this.datas = datas;
	}

	public String getMore() {
		return more;
	}

	public String getTotal() {
		return total;
	}

	public ArrayList<NewsDetail> getDatas() {
		return datas;
	}
}
