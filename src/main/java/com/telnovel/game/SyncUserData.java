/*
 * Fetches the logged-in user's subscriptions in one request with the arguments 1 and 10000. It
 * writes their masterIds, comma-joined, to the preferences. Only a network success is used; cache
 * and failure do nothing, so the stored ids stay as they were.
 */
package com.telnovel.game;

import android.content.Context;

import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.show.bean.ShowMySubBean;
import com.telnovel.game.show.parser.ShowMySubListParser;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.SharedPreferenceManager;

import java.util.ArrayList;

/**
 * The logged-in user's data kept on the device: the ids of the anchors the user subscribed to, comma
 * separated, in the preferences (SP_NAME_ANCHOR_ID / PREF_KEY_ANCHOR_ID).
 */
public class SyncUserData {

	private static SyncUserData sInstance;

	/**
	 * The instance is needed only for clearAnchorId; syncUserData is static.
	 */
	public static synchronized SyncUserData getInstance() {
		if (sInstance == null) {
			sInstance = new SyncUserData();
		}
		return sInstance;
	}

	/** Fetches the logged-in user's subscribed anchors and keeps their ids; nothing when logged out. */
	public static void syncUserData() {
		if (!PPUtil.isLogined()) {
			return;
		}
		final Context context = MainApplication.getContext();
		RequestManager.getInstance(context).requestData(RequestBuilder.getMySubscribedRequest(1, 10000),
				new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						ArrayList<ShowMySubBean> subs = ShowMySubListParser.parseToData(content);
						// A null parse keeps the old ids; an empty list writes an empty string.
						if (subs == null) {
							return;
						}
						StringBuilder ids = new StringBuilder();
						for (ShowMySubBean sub : subs) {
							// Commas go only between ids: masterIds 12 and 40 give 12,40.
							ids.append(ids.length() == 0 ? "" : ",").append(sub.masterId);
						}
						SharedPreferenceManager.write(context, SharedPreferenceManager.SP_NAME_ANCHOR_ID,
								SharedPreferenceManager.PREF_KEY_ANCHOR_ID, ids.toString());
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
					}

					@Override
					public void onCacheLoaded(String content) {
					}
				}, 504);
	}

	/** Forgets the subscribed anchors (on logout). */
	public void clearAnchorId(Context context) {
		SharedPreferenceManager.clear(context, SharedPreferenceManager.SP_NAME_ANCHOR_ID,
				SharedPreferenceManager.PREF_KEY_ANCHOR_ID);
	}
}
