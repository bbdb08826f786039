/*
 * Exposes the GalleryTable table through BaseProvider, which does all the work. This subclass only
 * names the authority, table, matcher and content uri, and declares the columns in createTable.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 图集收藏
 */
public class GalleryTableProvider extends BaseProvider {
	public static final String TABLE_PATH = "GalleryTable";
	public static final String AUTHORITY = packageName + ".GalleryTableProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 is the whole table and code 2 is one row by its numeric _id.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	public static void createTable(SQLiteDatabase db) {
		// timestamp is declared text, so values stored as text sort as strings; for example "9"
		// orders after "10" in an ORDER BY timestamp. picCount is the only integer column besides
		// _id.
		db.execSQL("CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.groupId + " text, "
				+ Columns.name + " text, "
				+ Columns.imageURL + " text, "
				+ Columns.imageData + " text, "
				+ Columns.timestamp + " text, "
				+ Columns.picCount + " integer "
				+ ");");
	}

	public static class Columns implements BaseColumns {
		public static final String groupId = "groupId";
		public static final String name = "name";
		public static final String imageURL = "imageURL";
		public static final String imageData = "imageData";
		public static final String timestamp = "timestamp";
		public static final String picCount = "picCount";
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
