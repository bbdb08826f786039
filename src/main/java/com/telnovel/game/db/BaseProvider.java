/*
 * Implements the content-provider operations once for every table provider. Each call resolves the
 * uri through the subclass's matcher. A row uri becomes an _id condition placed ahead of the
 * caller's own selection, the statement runs on the shared writable database, and observers of
 * that uri are then notified. Subclasses supply only constants. An unmatched uri throws
 * IllegalArgumentException in query, insert, update and delete, while getType falls back to the
 * directory type.
 */
package com.telnovel.game.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * A provider over one table of DatabaseHelper's database. The subclass names its authority, its
 * table and its matcher, where code 1 is the whole table and code 2 one row by its _id.
 */
public abstract class BaseProvider extends ContentProvider {

	/** The authorities' prefix: the application's package. */
	protected static final String packageName = "com.zenlanor.strategy.xyq";

	public abstract String getAuthority();

	public abstract String getTablePath();

	public abstract UriMatcher getUriMatcher();

	public abstract Uri getContentUri();

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Fetched on each operation; onCreate opens nothing, so the database is first opened by the
	 * first query, insert, update or delete.
	 */
	private SQLiteDatabase db() {
		return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
	}

	/** The selection of the uri: the caller's, narrowed to the row (its id the first argument) for code 2. */
	private String where(Uri uri, String selection) {
		switch (getUriMatcher().match(uri)) {
		case 1:
			return selection;
		case 2:
			String row = BaseColumns._ID + "=?";
			// For example, the selection "video_id=?" becomes "_id=? AND (video_id=?)". The
			// parentheses keep an OR in the caller's selection from bypassing the id condition.
			return selection == null || selection.length() == 0 ? row : row + " AND (" + selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private String[] args(Uri uri, String[] selectionArgs) {
		// Java evaluates arguments left to right, so where has already thrown for an unmatched uri
		// by the time this runs; any other code returns the caller's array unchanged.
		if (getUriMatcher().match(uri) != 2) {
			return selectionArgs;
		}
		// The id is placed first so it binds to the leading ? that where added. For example,
		// …/favorite/5 with args {"42"} gives {"5", "42"}. parseId reads the last path segment,
		// which the "#" pattern guarantees is numeric.
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = new String[n + 1];
		all[0] = String.valueOf(ContentUris.parseId(uri));
		for (int i = 0; i < n; i++) {
			all[i + 1] = selectionArgs[i];
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = db().query(getTablePath(), projection, where(uri, selection), args(uri, selectionArgs), null, null,
				sortOrder);
		// Registers the cursor for change notifications on this uri, so the notifyChange calls in
		// insert, update and delete reach it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		// The where call just above only validates the uri, so an unknown uri throws before
		// anything is written. A row uri is accepted too, but its id plays no part in the insert.
		long id = db().insert(getTablePath(), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which is reported as a null uri, and no
		// notification is sent.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The result is built from the table's content uri rather than the uri passed in, so it is
		// always …/table/<newId>.
		return ContentUris.withAppendedId(getContentUri(), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db().update(getTablePath(), values, where(uri, selection), args(uri, selectionArgs));
		// Observers are notified even when no row changed, that is, when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db().delete(getTablePath(), where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// For example, one row of the favorite table gives
		// "vnd.android.cursor.item/com.zenlanor.strategy.xyq.FavoriteProvider.favorite".
		return (getUriMatcher().match(uri) == 2 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
				+ getAuthority() + "." + getTablePath();
	}
}
