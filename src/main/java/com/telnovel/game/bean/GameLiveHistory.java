/*
 * Reads and deletes live-room watch history in the local content provider. Entries also carry a
 * server record id and a live flag. Equality uses room id plus record id, but deletion matches on
 * room id alone.
 */
package com.telnovel.game.bean;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telnovel.game.db.GameLiveHistoryProvider;
import com.telnovel.game.db.GameLiveHistoryProvider.Columns;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 游戏直播观看历史：房间号、最后观看时间、服务器上的记录号（本地记录没有）、是否正在直播
 */
public class GameLiveHistory {

	private String roomId;
	private long latestTime;
	/**
	 * This is null for rows read from the local database, which carry no server record.
	 */
	private String pId;
	/**
	 * This is not stored in the database. It is false until setLiveStatus is called.
	 */
	private boolean liveStatus;

	public GameLiveHistory(String roomId, long latestTime, String pId) {
		this.roomId = roomId;
		this.latestTime = latestTime;
		this.pId = pId;
	}

	public String getRoomId() {
		return roomId;
	}

	public long getLatestTime() {
		return latestTime;
	}

	public String getPId() {
		return pId;
	}

	public boolean getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(boolean liveStatus) {
		this.liveStatus = liveStatus;
	}

	/** 本地库中的观看历史，最近看的在前 */
	public static ArrayList<GameLiveHistory> getAllFromLocalDB(Context context) {
		ArrayList<GameLiveHistory> list = new ArrayList<GameLiveHistory>();
		// The cursor indices 0, 1 and 2 below follow this projection order. Reordering the columns
		// here breaks the reads.
		Cursor cursor = context.getContentResolver().query(GameLiveHistoryProvider.CONTENT_URI,
				new String[] { Columns.room_id, Columns.latest_time, Columns.p_id }, null, null,
				Columns.latest_time + " DESC");
		// A null cursor gives an empty list and no error.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(new GameLiveHistory(cursor.getString(0), cursor.getLong(1), cursor.getString(2)));
			}
			// Closing here releases the cursor once every row is copied out.
			cursor.close();
		}
		return list;
	}

	public static void deleteALLFromLocalDB(Context context) {
		// Null selection arguments remove every row of the table.
		context.getContentResolver().delete(GameLiveHistoryProvider.CONTENT_URI, null, null);
	}

	public static void deleteFromLocalDB(Context context, HashSet<GameLiveHistory> items) {
		for (GameLiveHistory item : items) {
			// This issues one delete per item and matches only room_id. Two entries with the same
			// room but different pId remove the same rows.
			context.getContentResolver().delete(GameLiveHistoryProvider.CONTENT_URI, Columns.room_id + "=?",
					new String[] { item.getRoomId() });
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GameLiveHistory)) {
			return false;
		}
		GameLiveHistory other = (GameLiveHistory) o;
		// TextUtils.equals treats two nulls as equal, so two local entries (pId null) in the same
		// room are equal.
		return TextUtils.equals(roomId, other.roomId) && TextUtils.equals(pId, other.pId);
	}

	@Override
	public int hashCode() {
		// The result agrees with equals, and a null field counts as 0. For room "a" with a null
		// pId, the hash is "a".hashCode() times 31.
		return (roomId == null ? 0 : roomId.hashCode()) * 31 + (pId == null ? 0 : pId.hashCode());
	}
}
