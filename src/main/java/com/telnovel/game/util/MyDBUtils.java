/*
 * Keeps a per-application singleton over the application's ContentResolver. Through their
 * providers it stores collected articles, collected picture groups and game subscription flags.
 * Articles and picture groups share one pattern: an existence check by id, a delete by id, an add
 * that deletes before inserting so each id keeps one row, and a read of all rows with the highest
 * _ID first. Subscriptions are updated in two steps: getSubscribeRel ORs the caller's flags into
 * the stored ones, and addSubRel then replaces the stored row with that result.
 */
package com.telnovel.game.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telnovel.game.bean.GalleryTable;
import com.telnovel.game.bean.NewsTab;
import com.telnovel.game.bean.SubscribeRel;
import com.telnovel.game.db.GalleryTableProvider;
import com.telnovel.game.db.NewsTabProvider;
import com.telnovel.game.db.SubscribeRelProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The collections (articles and picture groups) and the game subscriptions kept on the device.
 */
public class MyDBUtils {

	/**
	 * Shared instance; getInstance rebuilds it whenever the application's resolver is a different
	 * object from the one it holds.
	 */
	private static MyDBUtils sInstance;

	private final ContentResolver mResolver;

	private MyDBUtils(Context context) {
		// Takes the resolver from the application context, so the instance keeps no reference to
		// an Activity passed in.
		mResolver = context.getApplicationContext().getContentResolver();
	}

	public static synchronized MyDBUtils getInstance(Context context) {
		// Compares by identity. The first call, or a call whose application resolver is another
		// object, builds a new instance; otherwise the existing one is returned.
		if (sInstance == null || sInstance.mResolver != context.getApplicationContext().getContentResolver()) {
			sInstance = new MyDBUtils(context);
		}
		return sInstance;
	}

	/**
	 * True when at least one row has the column equal to value; a null cursor counts as no rows.
	 * The value is bound as a selection argument, not spliced into the text.
	 */
	private boolean exists(android.net.Uri uri, String column, String value) {
		Cursor cursor = mResolver.query(uri, null, column + "=?", new String[] { value }, null);
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}

	public boolean isExistedInNewsTab(String newsId) {
		return exists(NewsTabProvider.CONTENT_URI, NewsTabProvider.Columns.newsId, newsId);
	}

	public void deleteNews(String newsId) {
		mResolver.delete(NewsTabProvider.CONTENT_URI, NewsTabProvider.Columns.newsId + "=?", new String[] { newsId });
	}

	public void addNews(NewsTab news) {
		// Deletes first, so collecting the same article again leaves one row carrying the latest
		// details.
		deleteNews(news.getNewsId());
		ContentValues values = new ContentValues();
		values.put(NewsTabProvider.Columns.newsId, news.getNewsId());
		values.put(NewsTabProvider.Columns.name, news.getName());
		values.put(NewsTabProvider.Columns.picURL, news.getPicURL());
		values.put(NewsTabProvider.Columns.sourceURL, news.getSourceURL());
		values.put(NewsTabProvider.Columns.typeKind, news.getTypeKind());
		values.put(NewsTabProvider.Columns.timestamp, news.getTimestamp());
		mResolver.insert(NewsTabProvider.CONTENT_URI, values);
	}

	/** The collected articles, the latest first. */
	public List<NewsTab> getNewsAll() {
		List<NewsTab> list = new ArrayList<NewsTab>();
		// Sorted by _ID descending, so rows inserted later come first. Since addNews inserts a
		// fresh row each time, re-collecting an article normally moves it to the top.
		Cursor cursor = mResolver.query(NewsTabProvider.CONTENT_URI, null, null, null, NewsTabProvider.Columns._ID + " desc");
		while (cursor != null && cursor.moveToNext()) {
			NewsTab news = new NewsTab();
			news.setNewsId(cursor.getString(cursor.getColumnIndex(NewsTabProvider.Columns.newsId)));
			news.setName(cursor.getString(cursor.getColumnIndex(NewsTabProvider.Columns.name)));
			news.setPicURL(cursor.getString(cursor.getColumnIndex(NewsTabProvider.Columns.picURL)));
			news.setSourceURL(cursor.getString(cursor.getColumnIndex(NewsTabProvider.Columns.sourceURL)));
			news.setTypeKind(cursor.getString(cursor.getColumnIndex(NewsTabProvider.Columns.typeKind)));
			news.setTimestamp(cursor.getString(cursor.getColumnIndex(NewsTabProvider.Columns.timestamp)));
			list.add(news);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public boolean isExistedInGalleryTab(String groupId) {
		return exists(GalleryTableProvider.CONTENT_URI, GalleryTableProvider.Columns.groupId, groupId);
	}

	public void deleteGalleryByGroupId(String groupId) {
		mResolver.delete(GalleryTableProvider.CONTENT_URI, GalleryTableProvider.Columns.groupId + "=?",
				new String[] { groupId });
	}

	public void addGallery(GalleryTable gallery) {
		// Same one-row-per-id rule as addNews, keyed by group id.
		deleteGalleryByGroupId(gallery.getGroupId());
		ContentValues values = new ContentValues();
		values.put(GalleryTableProvider.Columns.groupId, gallery.getGroupId());
		values.put(GalleryTableProvider.Columns.name, gallery.getName());
		values.put(GalleryTableProvider.Columns.imageURL, gallery.getImageURL());
		// imageData is stored as the bean gives it, and getGalleryAll reads it back with
		// getString.
		values.put(GalleryTableProvider.Columns.imageData, gallery.getImageData());
		values.put(GalleryTableProvider.Columns.timestamp, gallery.getTimestamp());
		values.put(GalleryTableProvider.Columns.picCount, gallery.getPicCount());
		mResolver.insert(GalleryTableProvider.CONTENT_URI, values);
	}

	/** The collected picture groups, the latest first. */
	public List<GalleryTable> getGalleryAll() {
		List<GalleryTable> list = new ArrayList<GalleryTable>();
		Cursor cursor = mResolver.query(GalleryTableProvider.CONTENT_URI, null, null, null,
				GalleryTableProvider.Columns._ID + " desc");
		while (cursor != null && cursor.moveToNext()) {
			GalleryTable gallery = new GalleryTable();
			gallery.setGroupId(cursor.getString(cursor.getColumnIndex(GalleryTableProvider.Columns.groupId)));
			gallery.setName(cursor.getString(cursor.getColumnIndex(GalleryTableProvider.Columns.name)));
			gallery.setImageURL(cursor.getString(cursor.getColumnIndex(GalleryTableProvider.Columns.imageURL)));
			gallery.setImageData(cursor.getString(cursor.getColumnIndex(GalleryTableProvider.Columns.imageData)));
			gallery.setTimestamp(cursor.getString(cursor.getColumnIndex(GalleryTableProvider.Columns.timestamp)));
			// picCount is the only field read back as an int.
			gallery.setPicCount(cursor.getInt(cursor.getColumnIndex(GalleryTableProvider.Columns.picCount)));
			list.add(gallery);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/** Whether the game itself is subscribed. */
	public boolean isSubRel(long gameCode) {
		// Only a row with sub_game=1 counts. A game with only strategy, gift or live flags set
		// gives false.
		Cursor cursor = mResolver.query(SubscribeRelProvider.CONTENT_URI, null, SubscribeRelProvider.Columns.gamecode
				+ "=? and " + SubscribeRelProvider.Columns.sub_game + "=1", new String[] { String.valueOf(gameCode) }, null);
		boolean sub = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return sub;
	}

	/** The game's subscriptions with the given ones added to those already stored. */
	public SubscribeRel getSubscribeRel(String name, String gameCode, String type, boolean subGame,
			boolean subStrategy, boolean subGift, boolean subLive) {
		// Reads the stored row for the game code; only the first matching row is used.
		Cursor cursor = mResolver.query(SubscribeRelProvider.CONTENT_URI, null, SubscribeRelProvider.Columns.gamecode
				+ "=?", new String[] { gameCode }, null);
		if (cursor != null && cursor.moveToFirst()) {
			// Flags are ORed, so a stored 1 stays set whatever the caller passes. For example,
			// stored game=1 plus a call with only subGift true yields game and gift both true.
			// This method therefore never clears a flag; clearing takes a SubscribeRel built
			// directly and passed to addSubRel.
			subGame |= cursor.getInt(cursor.getColumnIndex(SubscribeRelProvider.Columns.sub_game)) == 1;
			subStrategy |= cursor.getInt(cursor.getColumnIndex(SubscribeRelProvider.Columns.sub_strategy)) == 1;
			subGift |= cursor.getInt(cursor.getColumnIndex(SubscribeRelProvider.Columns.sub_gift)) == 1;
			subLive |= cursor.getInt(cursor.getColumnIndex(SubscribeRelProvider.Columns.sub_live)) == 1;
		}
		if (cursor != null) {
			cursor.close();
		}
		// name and type come from the arguments, never from the stored row.
		return new SubscribeRel(name, gameCode, type, subGame, subStrategy, subGift, subLive);
	}

	/** Stores the game's subscriptions in place of those stored. */
	public void addSubRel(SubscribeRel rel) {
		// Deletes every row with this game code first, so after the call the table holds one row
		// for the game.
		mResolver.delete(SubscribeRelProvider.CONTENT_URI, SubscribeRelProvider.Columns.gamecode + "=?",
				new String[] { rel.getGamecode() });
		ContentValues values = new ContentValues();
		values.put(SubscribeRelProvider.Columns.name, rel.getName());
		values.put(SubscribeRelProvider.Columns.gamecode, rel.getGamecode());
		values.put(SubscribeRelProvider.Columns.type, rel.getType());
		// Booleans are stored as 1 or 0, the form isSubRel and getSubscribeRel compare against.
		values.put(SubscribeRelProvider.Columns.sub_game, rel.isSubGame() ? 1 : 0);
		values.put(SubscribeRelProvider.Columns.sub_strategy, rel.isSubStrategy() ? 1 : 0);
		values.put(SubscribeRelProvider.Columns.sub_gift, rel.isSubGift() ? 1 : 0);
		values.put(SubscribeRelProvider.Columns.sub_live, rel.isSubLive() ? 1 : 0);
		mResolver.insert(SubscribeRelProvider.CONTENT_URI, values);
	}
}
