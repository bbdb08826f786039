/*
 * Returns a padded TextView holding the album title, reusing the recycled view only when it
 * already is a TextView; position and the adapter are not read.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.adapt.AlbumListAdapter;
import com.telnovel.game.bean.Album;

/**
 * Binds an album (picture set) row: its title.
 */
public class AlbumBinder {

	public View getAlbumView(Context cxt, Album album, View convertView, int position, AlbumListAdapter albumListAdapter) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		row.setText(album.getTitle());
		return row;
	}
}
