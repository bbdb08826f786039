/*
 * Exposes the comment table through BaseProvider, which performs every operation. The subclass
 * only provides the authority, table name, matcher and content uri, and the three data columns are
 * created by createTable.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 评论
 */
public class CommentProvider extends BaseProvider {
	public static final String TABLE_PATH = "comment";
	public static final String AUTHORITY = packageName + ".CommentProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 matches the table and code 2 matches one numeric _id; any other path makes
		// BaseProvider throw.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	public static void createTable(SQLiteDatabase db) {
		// topic_id is text and is not unique, so many rows can share a topic. time is an integer.
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.topic_id + " text, "
				+ Columns.content + " text, "
				+ Columns.time + " integer "
				+ ");");
	}

	public static class Columns implements BaseColumns {
		public static final String topic_id = "topic_id";
		public static final String content = "content";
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
