/*
 * Exposes the history table through BaseProvider, which does all the work. This subclass only
 * supplies the authority, table name, matcher and content uri, and defines the columns in
 * createTable.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 视频播放历史: 播放到的位置(毫秒)
 */
public class HistoryProvider extends BaseProvider {
	public static final String TABLE_PATH = "history";
	public static final String AUTHORITY = packageName + ".HistoryProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 is the whole table and code 2 is one row by its numeric _id.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	public static void createTable(SQLiteDatabase db) {
		// video_id, playedPosition and time are integers, and name, img and channel are text.
		// video_id is not unique, so one video can gain several rows unless callers update the
		// existing row through a selection.
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.video_id + " integer, "
				+ Columns.name + " text, "
				+ Columns.img + " text, "
				+ Columns.channel + " text, "
				+ Columns.playedPosition + " integer, "
				+ Columns.time + " integer "
				+ ");");
	}

	public static class Columns implements BaseColumns {
		public static final String video_id = "video_id";
		public static final String name = "name";
		public static final String img = "img";
		public static final String channel = "channel";
		public static final String playedPosition = "playedPosition";
		public static final String time = "time";
	}

	@Override
	public String getAuthority() {
		return AUTHORITY;
	}

	@Override
	public String getTablePath() {
		return TABLE_PATH;
	}

	@Override
	public UriMatcher getUriMatcher() {
		return sURLMatcher;
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}
}
