/*
 * Writes and reads local rows through content providers, using the ContentResolver passed to each
 * method and holding no state of its own. Favourites, play history and stored videos are each kept
 * as one row per video id, by deleting any old row before inserting. Subscribed strategies are
 * read back as Strategy beans. The per-menu badge counts are written by StrategyHintManager from
 * the server's hints, and are queried and cleared here.
 */
package com.telnovel.game.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.BubbleProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.db.StrategyProvider;
import com.telnovel.game.db.VideoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Video favourites, history and stored videos; subscribed strategies; the new-item badges of
 * strategy menus.
 */
public class DBUtil {

	/**
	 * Replaces any earlier favourite of the same video, so a repeat add keeps one row with a fresh
	 * time instead of adding a duplicate.
	 */
	public static void addFavorite(ContentResolver cr, Video video, Channel channel) {
		rmFavorite(cr, video.getId());
		ContentValues values = new ContentValues();
		values.put(FavoriteProvider.Columns.video_id, video.getId());
		values.put(FavoriteProvider.Columns.name, video.getName());
		// The big image wins whenever it is non-null, even an empty string. Only a null big image
		// falls back to the small one.
		values.put(FavoriteProvider.Columns.img, video.getBigImg() != null ? video.getBigImg() : video.getImg());
		// A null channel stores a null channel name instead of failing.
		values.put(FavoriteProvider.Columns.channel, channel == null ? null : channel.getName());
		values.put(FavoriteProvider.Columns.time, System.currentTimeMillis());
		cr.insert(FavoriteProvider.CONTENT_URI, values);
	}

	public static void rmFavorite(ContentResolver cr, long videoId) {
		cr.delete(FavoriteProvider.CONTENT_URI, FavoriteProvider.Columns.video_id + "=?",
				new String[] { String.valueOf(videoId) });
	}

	/** Records that the video was played up to position (ms). */
	public static void addHistory(ContentResolver cr, Video video, Channel channel, int position) {
		// Delete-then-insert keeps one history row per video. Replaying a video therefore moves it
		// to the newest time and overwrites the position; for example, stopping at 90000 ms stores
		// 90000.
		cr.delete(HistoryProvider.CONTENT_URI, HistoryProvider.Columns.video_id + "=?",
				new String[] { String.valueOf(video.getId()) });
		ContentValues values = new ContentValues();
		values.put(HistoryProvider.Columns.video_id, video.getId());
		values.put(HistoryProvider.Columns.name, video.getName());
		values.put(HistoryProvider.Columns.img, video.getImg());
		values.put(HistoryProvider.Columns.channel, channel == null ? null : channel.getName());
		values.put(HistoryProvider.Columns.playedPosition, position);
		values.put(HistoryProvider.Columns.time, System.currentTimeMillis());
		cr.insert(HistoryProvider.CONTENT_URI, values);
	}

	/** Keeps the video's details (for its offline copy). */
	public static void addVideoIntoDB(ContentResolver cr, Video video) {
		// Same one-row-per-video rule as history, so the last call's details win.
		cr.delete(VideoProvider.CONTENT_URI, VideoProvider.Columns.video_id + "=?",
				new String[] { String.valueOf(video.getId()) });
		ContentValues values = new ContentValues();
		values.put(VideoProvider.Columns.video_id, video.getId());
		values.put(VideoProvider.Columns.name, video.getName());
		values.put(VideoProvider.Columns.img, video.getImg());
		values.put(VideoProvider.Columns.bigImg, video.getBigImg());
		values.put(VideoProvider.Columns.info, video.getInfo());
		values.put(VideoProvider.Columns.length, video.length);
		values.put(VideoProvider.Columns.httpUrl, video.getHttpUrl());
		values.put(VideoProvider.Columns.uri, video.uri);
		values.put(VideoProvider.Columns.gameCode, video.gameCode);
		values.put(VideoProvider.Columns.gameName, video.gameName);
		values.put(VideoProvider.Columns.addTime, video.addTime);
		cr.insert(VideoProvider.CONTENT_URI, values);
	}

	/** The strategies the user subscribed to. */
	public static List<Strategy> getSubscribeStrategys(ContentResolver cr) {
		List<Strategy> list = new ArrayList<Strategy>();
		// subscribed is matched against the text "1", the value initOldStrategy stores. A null
		// cursor yields an empty list.
		Cursor cursor = cr.query(StrategyProvider.CONTENT_URI, null, StrategyProvider.Columns.subscribed + "=?",
				new String[] { "1" }, null);
		while (cursor != null && cursor.moveToNext()) {
			Strategy strategy = new Strategy();
			strategy.setSid(cursor.getString(cursor.getColumnIndex(StrategyProvider.Columns.sid)));
			strategy.setName(cursor.getString(cursor.getColumnIndex(StrategyProvider.Columns.name)));
			strategy.setGamecode(cursor.getString(cursor.getColumnIndex(StrategyProvider.Columns.gamecode)));
			strategy.setType(cursor.getString(cursor.getColumnIndex(StrategyProvider.Columns.type)));
			list.add(strategy);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/** The ids of the sub-menus of menuId that carry a new-item badge. */
	public static List<String> getStrategyBubbles(ContentResolver cr, String strategyId, String menuId) {
		List<String> menuIds = new ArrayList<String>();
		// Only menuId is projected, so it is read below as column 0. Rows whose count is 0, as
		// left by updateStrategyMenuAndChildrenBubble, are excluded.
		Cursor cursor = cr.query(BubbleProvider.CONTENT_URI, new String[] { BubbleProvider.Columns.menuId },
				BubbleProvider.Columns.strategyId + "=? and " + BubbleProvider.Columns.parentMenuId + "=? and "
						+ BubbleProvider.Columns.count + ">0", new String[] { strategyId, menuId }, null);
		while (cursor != null && cursor.moveToNext()) {
			menuIds.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		return menuIds;
	}

	/** The menu and its sub-menus were seen: their badges go. */
	public static void updateStrategyMenuAndChildrenBubble(ContentResolver cr, String strategyId, String menuId) {
		// The count is set to 0 instead of deleting rows, so the rows stay until
		// StrategyHintManager replaces them with new counts.
		ContentValues values = new ContentValues();
		values.put(BubbleProvider.Columns.count, 0);
		// Matches the menu itself and its direct children only. With menu A, child B and
		// grandchild C, clearing A zeroes A and B, while C keeps its badge.
		cr.update(BubbleProvider.CONTENT_URI, values, BubbleProvider.Columns.strategyId + "=? and ("
				+ BubbleProvider.Columns.menuId + "=? or " + BubbleProvider.Columns.parentMenuId + "=?)",
				new String[] { strategyId, menuId, menuId });
	}
}
