/*
 * Describes the subdownloads table, one row per video download. The video_id, size, progress and
 * status columns are integers, and url and path are text. The overrides return its authority, URI
 * and matcher to BaseProvider.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 订阅下载
 */
public class SubDownloadProvider extends BaseProvider {
	/**
	 * The table path "subdownloads" differs from the class name, and URIs must use the path.
	 */
	public static final String TABLE_PATH = "subdownloads";
	public static final String AUTHORITY = packageName + ".SubDownloadProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 is the table and code 2 one row, such as ".../subdownloads/2".
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	/**
	 * size, progress and status are integers, so numeric comparisons work on them; call this only
	 * while the table is absent.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.video_id + " integer, "
				+ Columns.url + " text, "
				+ Columns.path + " text, "
				+ Columns.size + " integer, "
				+ Columns.progress + " integer, "
				+ Columns.status + " integer "
				+ ");");
	}

	public static class Columns implements BaseColumns {
		public static final String video_id = "video_id";
		public static final String url = "url";
		public static final String path = "path";
		public static final String size = "size";
		public static final String progress = "progress";
		public static final String status = "status";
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
