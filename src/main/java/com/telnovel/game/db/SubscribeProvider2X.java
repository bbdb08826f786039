/*
 * Describes the subscribe2x table. Its sid, name, gamecode and type columns match
 * StrategyProvider, and it adds an integer orderindex. The overrides return the authority, URI and
 * matcher to BaseProvider.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 订阅的攻略
 */
public class SubscribeProvider2X extends BaseProvider {
	/**
	 * The path is lowercase "subscribe2x" even though the class name ends in "2X", and URI
	 * matching uses the path exactly.
	 */
	public static final String TABLE_PATH = "subscribe2x";
	public static final String AUTHORITY = packageName + ".SubscribeProvider2X";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 is the table, and code 2 is a row id such as ".../subscribe2x/1".
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	/**
	 * orderindex is an integer, so sorting on it is numeric (2 before 10), not by text.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.sid + " text, "
				+ Columns.name + " text, "
				+ Columns.gamecode + " text, "
				+ Columns.type + " text, "
				+ Columns.orderindex + " integer "
				+ ");");
	}

	public static class Columns implements BaseColumns {
		public static final String sid = "sid";
		public static final String name = "name";
		public static final String gamecode = "gamecode";
		public static final String type = "type";
		public static final String orderindex = "orderindex";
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
