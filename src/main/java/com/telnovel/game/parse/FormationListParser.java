/*
 * Parses one page of original-list rows into FormationBeans and records the server's row count in
 * the instance field total, which the caller reads after each parse.
 */
package com.telnovel.game.parse;

import android.content.Context;

import com.telnovel.game.bean.FormationBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a page of the original lists: {"total":n,"data":[{id,title,bigCover,photoUrlList,status,
 * dingCount},…]}. total is the number of rows on the server, for paging.
 */
public class FormationListParser {

	/**
	 * Overwritten by every parse; 0 after a failed parse or when the reply has no total.
	 */
	public int total;

	/** The page's rows; empty (never null) when the reply can't be read. */
	public ArrayList<FormationBean> parseToFormationList(String json, Context context) {
		ArrayList<FormationBean> list = new ArrayList<FormationBean>();
		try {
			JSONObject reply = new JSONObject(json);
			total = reply.optInt("total");
			JSONArray data = reply.optJSONArray("data");
			// A missing data array gives an empty page instead of a failure.
			for (int i = 0; data != null && i < data.length(); i++) {
				list.add(FormationBean.createFromJSON(data.getJSONObject(i)));
			}
		} catch (Exception e) {
			// Rows read before the failure stay in the returned list even though total is reset.
			total = 0;
		}
		return list;
	}
}
