/*
 * Exposes the feedback table through BaseProvider, which performs every operation. This subclass
 * only gives the authority, table name, matcher and content uri, and createTable defines the
 * columns.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 意见反馈
 */
public class FeedbackProvider extends BaseProvider {
	public static final String TABLE_PATH = "feedback";
	public static final String AUTHORITY = packageName + ".FeedbackProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 is the whole table and code 2 is one row by its numeric _id.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	public static void createTable(SQLiteDatabase db) {
		// content and reply are text and time is an integer. reply is nullable, so a row can exist
		// before any reply is stored.
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.content + " text, "
				+ Columns.reply + " text, "
				+ Columns.time + " integer "
				+ ");");
	}

	public static class Columns implements BaseColumns {
		public static final String content = "content";
		public static final String reply = "reply";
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
