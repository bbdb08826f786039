package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telnovel.game.bean.Album;

/**
 * A picture album, opened by a link or a push: it shows what it was opened with.
 */
public class AlbumDetailActivity extends Activity {

	private Album album;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		album = (Album) getIntent().getSerializableExtra("album");
		TextView view = new TextView(this);
		view.setText(album == null ? "" : album.getTitle());
		setContentView(view);
	}
}
