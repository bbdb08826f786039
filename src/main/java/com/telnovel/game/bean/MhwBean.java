/*
 * Builds a record-station record from either the server's JSON or a downloaded row of
 * MhwProvider's table. The download fields path and time come only from the table or from setters.
 */
package com.telnovel.game.bean;

import android.database.Cursor;

import com.telnovel.game.db.MhwProvider;

import org.json.JSONObject;

/**
 * A game record of the record station: from the server (a list row or its detail) or from the
 * records downloaded (a row of MhwProvider's table).
 */
public class MhwBean {

	private String id;
	private String name;
	private String img;
	/** The record file. */
	private String url;
	/** Bytes. */
	private long size;
	/** Where the downloaded file is kept. */
	private String path;
	/** When it was downloaded (ms). */
	private long time;
	private String author;
	private String addTime;
	private String server;
	private String intro;

	/** A record from its JSON: id, name, img, url, size, author, addTime, server and intro. */
	public static MhwBean createFromJSON(JSONObject json) {
		// The JSON carries no path or time. They stay null and 0 until setPath and setTime are
		// called or the record is read from the table. A missing size gives 0.
		MhwBean bean = new MhwBean();
		bean.id = json.optString("id");
		bean.name = json.optString("name");
		bean.img = json.optString("img");
		bean.url = json.optString("url");
		bean.size = json.optLong("size");
		bean.author = json.optString("author");
		bean.addTime = json.optString("addTime");
		bean.server = json.optString("server");
		bean.intro = json.optString("intro");
		return bean;
	}

	/** The record of the cursor's current row of the mhw table. */
	public static MhwBean createFromCursor(Cursor cursor) {
		MhwBean bean = new MhwBean();
		// Columns are found by name, so the table's column order does not matter. A column missing
		// from the cursor's projection gives index -1, and that read then fails.
		bean.id = cursor.getString(cursor.getColumnIndex(MhwProvider.Columns.id));
		bean.name = cursor.getString(cursor.getColumnIndex(MhwProvider.Columns.name));
		bean.img = cursor.getString(cursor.getColumnIndex(MhwProvider.Columns.img));
		bean.url = cursor.getString(cursor.getColumnIndex(MhwProvider.Columns.url));
		bean.path = cursor.getString(cursor.getColumnIndex(MhwProvider.Columns.path));
		// This reads the stored byte count.
		bean.size = cursor.getLong(cursor.getColumnIndex(MhwProvider.Columns.size));
		// The downloadTime column fills the time field.
		bean.time = cursor.getLong(cursor.getColumnIndex(MhwProvider.Columns.downloadTime));
		bean.author = cursor.getString(cursor.getColumnIndex(MhwProvider.Columns.author));
		bean.addTime = cursor.getString(cursor.getColumnIndex(MhwProvider.Columns.addTime));
		bean.server = cursor.getString(cursor.getColumnIndex(MhwProvider.Columns.server));
		bean.intro = cursor.getString(cursor.getColumnIndex(MhwProvider.Columns.intro));
		return bean;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	/**
	 * This lets the caller record the real file size once it is known.
	 */
	public void setSize(long size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getAuthor() {
		return author;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getServer() {
		return server;
	}

	public String getIntro() {
		return intro;
	}

	@Override
	public String toString() {
		// This leaves out img and intro.
		return "MhwBean [id=" + id + ", name=" + name + ", url=" + url + ", size=" + size + ", path=" + path
				+ ", time=" + time + ", author=" + author + ", addTime=" + addTime + ", server=" + server + "]";
	}
}
