/*
 * Describes the photo table, whose rows hold photo_id, album_id and url as text. The overrides
 * give BaseProvider this table's authority, URI and matcher.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 图片
 */
public class PhotoProvider extends BaseProvider {
	public static final String TABLE_PATH = "photo";
	public static final String AUTHORITY = packageName + ".PhotoProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 is the table, code 2 is a row such as ".../photo/3"; anything else is NO_MATCH.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	/**
	 * With autoincrement, SQLite never hands out a deleted row's _id again, so ids only grow.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.photo_id + " text, "
				+ Columns.album_id + " text, "
				+ Columns.url + " text "
				+ ");");
	}

	public static class Columns implements BaseColumns {
		public static final String photo_id = "photo_id";
		public static final String album_id = "album_id";
		public static final String url = "url";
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
