/*
 * Adapts a list of albums for a list view, handing each row's view to ViewBinder.getAlbumView
 * along with the context, album, recycled view, position and this adapter.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnovel.game.adapt.viewbinder.ViewBinder;
import com.telnovel.game.bean.Album;

import java.util.List;

/**
 * The rows of an album (picture set) list, each bound by ViewBinder's album binder.
 */
public class AlbumListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Album> albums;

	public AlbumListAdapter(Context context, List<Album> albums) {
		this.context = context;
		// The list is kept as given, not copied, so the caller's later changes show after
		// notifyDataSetChanged.
		this.albums = albums;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ViewBinder.getAlbumView(context, albums.get(position), convertView, position, this);
	}
}
