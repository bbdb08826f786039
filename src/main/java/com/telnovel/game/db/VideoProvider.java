/*
 * Describes the video table with its twelve columns: video_id and length are integers, and the
 * rest, addTime included, are text. The overrides return the authority, URI and matcher to
 * BaseProvider.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 视频
 */
public class VideoProvider extends BaseProvider {
	public static final String TABLE_PATH = "video";
	public static final String AUTHORITY = packageName + ".VideoProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 matches the table and code 2 one row, so ".../video/15" gives 2 and ".../video/x"
		// gives NO_MATCH.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	/**
	 * Column order here is the order of a SELECT *; addTime is text, so it compares as a string.
	 * Like the other createTable methods, it throws if the table already exists.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.video_id + " integer, "
				+ Columns.name + " text, "
				+ Columns.img + " text, "
				+ Columns.bigImg + " text, "
				+ Columns.info + " text, "
				+ Columns.length + " integer, "
				+ Columns.httpUrl + " text, "
				+ Columns.apkUrl + " text, "
				+ Columns.uri + " text, "
				+ Columns.gameCode + " text, "
				+ Columns.gameName + " text, "
				+ Columns.addTime + " text "
				+ ");");
	}

	/**
	 * httpUrl, apkUrl and uri are three separate text columns, each read and written on its own.
	 */
	public static class Columns implements BaseColumns {
		public static final String video_id = "video_id";
		public static final String name = "name";
		public static final String img = "img";
		public static final String bigImg = "bigImg";
		public static final String info = "info";
		public static final String length = "length";
		public static final String httpUrl = "httpUrl";
		public static final String apkUrl = "apkUrl";
		public static final String uri = "uri";
		public static final String gameCode = "gameCode";
		public static final String gameName = "gameName";
		public static final String addTime = "addTime";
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
