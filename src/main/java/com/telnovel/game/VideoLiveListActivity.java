/*
 * Reads the title, type, game code and menu id from the launching intent and shows only the title,
 * in a plain TextView that is the whole content; the other three are only stored in fields.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A game's live rooms, opened by a menu: it shows what it was opened with.
 */
public class VideoLiveListActivity extends Activity {

	private String title;
	private int type;
	private String gameCode;
	private String menuId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		// type falls back to 0 when the extra is absent.
		type = getIntent().getIntExtra("type", 0);
		gameCode = getIntent().getStringExtra("game_code");
		menuId = getIntent().getStringExtra("strategy_menu_id");
		TextView view = new TextView(this);
		view.setText(title);
		setContentView(view);
	}
}
