/*
 * Defines the mhw table, its column names and the content URI other code uses to reach it.
 * DatabaseHelper creates the table when it builds a new database or upgrades one from version 8.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * MINI游戏的本地数据库
 */
public class MhwProvider extends BaseProvider {
	public static final String TABLE_PATH = "mhw";
	public static final String AUTHORITY = packageName+".MhwProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 matches the whole table and code 2 matches a single row addressed by a trailing
		// numeric segment, such as mhw/5.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	public static void createTable(SQLiteDatabase db) {
		// _ID is the autoincrementing key. The other columns carry no constraints, so rows with
		// the same game data may repeat.
		String sql = "CREATE TABLE " + TABLE_PATH + "("
				+ Columns._ID + " integer primary key autoincrement, "
				+ Columns.id + " id, "
				+ Columns.name + " text, "
				+ Columns.img + " text, "
				+ Columns.url + " text, "
				+ Columns.path + " path, "
				+ Columns.size + " integer, "
				+ Columns.downloadTime + " integer, "
				+ Columns.author + " text, "
				+ Columns.addTime + " text, "
				+ Columns.server + " text, "
				+ Columns.intro + " text "
				+ ");";
		db.execSQL(sql);
	}


	public static class Columns implements BaseColumns {
		public static final String id = "id";


		public static final String name = "name";


		public static final String img = "img";

		public static final String url = "url";//下载地址
		public static final String path = "path";//文件保存地址
		public static final String size = "size";//文件大小
		/**
		 * The stored column name differs from the constant's name, as with addTime below, so
		 * queries must use the constant rather than the field name.
		 */
		public static final String downloadTime = "download_time";//下载时间

		public static final String author = "author";//作者
		public static final String addTime = "add_time";//时间
		public static final String server = "server";//服务器
		public static final String intro = "intro";//简介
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
