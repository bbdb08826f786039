/*
 * Holds the ShowGiftBean table's authority, content URI, matcher and column names, and returns
 * them through the BaseProvider overrides. Each row is keyed by gift_id.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 秀场礼物: the show rooms' gifts (table ShowGiftBean).
 */
public class ShowGiftBeanProvider extends BaseProvider {
	public static final String TABLE_PATH = "ShowGiftBean";
	public static final String AUTHORITY = packageName + ".ShowGiftBeanProvider";
	public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Code 1 is the table and code 2 a numeric row id; any other path gives NO_MATCH.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	/**
	 * gift_id, name and icon are the keys callers use for this table's columns, next to the
	 * inherited _id.
	 */
	public static class Columns implements BaseColumns {
		public static final String gift_id = "gift_id";
		public static final String name = "name";
		public static final String icon = "icon";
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
