/*
 * Describes the SubscribeRel table, one row per game identified by name, gamecode and type. Four
 * integer columns each record one subscription kind. The overrides give BaseProvider the
 * authority, URI and matcher.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 游戏订阅关系: 游戏, 攻略, 礼包, 直播
 */
public class SubscribeRelProvider extends BaseProvider {
	public static final String TABLE_PATH = "SubscribeRel";
	public static final String AUTHORITY = packageName + ".SubscribeRelProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 is ".../SubscribeRel" and code 2 is ".../SubscribeRel/3".
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	/**
	 * Nothing in the schema makes gamecode unique, so the same game can have several rows; the
	 * statement fails if the table already exists.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.name + " text, "
				+ Columns.gamecode + " text, "
				+ Columns.type + " text, "
				+ Columns.sub_game + " integer, "
				+ Columns.sub_strategy + " integer, "
				+ Columns.sub_gift + " integer, "
				+ Columns.sub_live + " integer "
				+ ");");
	}

	/**
	 * The four sub_ constants are independent integer columns, so each kind is read and written
	 * separately.
	 */
	public static class Columns implements BaseColumns {
		public static final String name = "name";
		public static final String gamecode = "gamecode";
		public static final String type = "type";
		public static final String sub_game = "sub_game";
		public static final String sub_strategy = "sub_strategy";
		public static final String sub_gift = "sub_gift";
		public static final String sub_live = "sub_live";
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
