/*
 * Keeps the local strategy and badge tables in step with the server, using the app_id string as
 * the strategy id for both methods. initOldStrategy marks that strategy as subscribed.
 * requestUserStrategy fetches the server's hints for it and writes them into the badge table,
 * which DBUtil queries and clears.
 */
package com.telnovel.game.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.telnovel.game.R;
import com.telnovel.game.db.BubbleProvider;
import com.telnovel.game.db.StrategyProvider;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hints of new content in the strategy's menus (the menus' badges, see DBUtil).
 */
public class StrategyHintManager {

	/** Keeps the app's own strategy among the subscribed ones. */
	public static void initOldStrategy(Context context) {
		ContentResolver cr = context.getContentResolver();
		String sid = context.getString(R.string.app_id);
		ContentValues values = new ContentValues();
		values.put(StrategyProvider.Columns.subscribed, 1);
		// Updates first and inserts only when no row matched, so repeated calls keep a single row
		// for the sid, and an existing row keeps its time.
		if (cr.update(StrategyProvider.CONTENT_URI, values, StrategyProvider.Columns.sid + "=?", new String[] { sid }) == 0) {
			// values already holds subscribed=1, so the new row is stored as subscribed too.
			values.put(StrategyProvider.Columns.sid, sid);
			values.put(StrategyProvider.Columns.time, System.currentTimeMillis());
			cr.insert(StrategyProvider.CONTENT_URI, values);
		}
	}

	/**
	 * Asks the server which menus of the strategy have new content, {"hints":[{menuId, parentMenuId,
	 * count}]}, and keeps them as the menus' badges; listener (may be null) hears the reply.
	 */
	public static void requestUserStrategy(Context context, final RequestManager.DataLoadListener listener) {
		final ContentResolver cr = context.getContentResolver();
		final String sid = context.getString(R.string.app_id);
		RequestManager.getInstance(context).requestData(RequestBuilder.getStrategyHintRequest(sid),
				new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// A reply without a "hints" array throws here; nothing is written and
							// the error is logged.
							JSONArray hints = new JSONObject(content).getJSONArray("hints");
							for (int i = 0; i < hints.length(); i++) {
								JSONObject hint = hints.getJSONObject(i);
								String menuId = hint.getString("menuId");
								// Replaces this menu's row for the sid. Menus missing from the
								// reply keep their earlier rows and counts.
								cr.delete(BubbleProvider.CONTENT_URI, BubbleProvider.Columns.strategyId + "=? and "
										+ BubbleProvider.Columns.menuId + "=?", new String[] { sid, menuId });
								ContentValues values = new ContentValues();
								values.put(BubbleProvider.Columns.strategyId, sid);
								values.put(BubbleProvider.Columns.menuId, menuId);
								// Missing fields fall back to defaults: parentMenuId to "" and
								// count to 0. getStrategyBubbles skips a row whose count is 0.
								values.put(BubbleProvider.Columns.parentMenuId, hint.optString("parentMenuId"));
								values.put(BubbleProvider.Columns.count, hint.optInt("count"));
								cr.insert(BubbleProvider.CONTENT_URI, values);
							}
						} catch (Exception e) {
							// A bad hint partway through the array stops the loop, and the rows
							// written for earlier hints stay.
							L.e("StrategyHintManager", "hints unreadable: " + e);
						}
						// The listener hears onSuccess even when the content could not be parsed.
						if (listener != null) {
							listener.onSuccess(statusCode, content);
						}
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						if (listener != null) {
							listener.onFailure(error, errMsg);
						}
					}

					// Cached content is ignored, so badges change only from a live reply.
					@Override
					public void onCacheLoaded(String content) {
					}
				}, 504);
	}
}
