/*
 * Describes the NewsTab table of saved news items and returns its authority, URI and matcher
 * through the BaseProvider overrides. All columns but _id are text, so timestamp sorts and
 * compares as a string, not a number.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 资讯收藏
 */
public class NewsTabProvider extends BaseProvider {
	public static final String TABLE_PATH = "NewsTab";
	public static final String AUTHORITY = packageName + ".NewsTabProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	/**
	 * Code 1 is ".../NewsTab" and code 2 is ".../NewsTab/12"; a last segment that is not all
	 * digits matches neither.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	/**
	 * There is no IF NOT EXISTS, so this must only run while the table is absent; running it twice
	 * makes SQLite throw.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.newsId + " text, "
				+ Columns.name + " text, "
				+ Columns.picURL + " text, "
				+ Columns.sourceURL + " text, "
				+ Columns.typeKind + " text, "
				+ Columns.timestamp + " text "
				+ ");");
	}

	/**
	 * Each constant is both the column name used in createTable and the key callers query with, so
	 * renaming one changes both.
	 */
	public static class Columns implements BaseColumns {
		public static final String newsId = "newsId";
		public static final String name = "name";
		public static final String picURL = "picURL";
		public static final String sourceURL = "sourceURL";
		public static final String typeKind = "typeKind";
		public static final String timestamp = "timestamp";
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
