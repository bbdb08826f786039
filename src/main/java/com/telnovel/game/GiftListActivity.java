/*
 * Reads the game code and list type from the extras, with type 0 when absent, and shows only the
 * game code as a single text view.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A game's gift list, opened by a menu, a link or an article (type: which list): it shows what it was opened with.
 */
public class GiftListActivity extends Activity {

	private String gameCode;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameCode = getIntent().getStringExtra("game_code");
		type = getIntent().getIntExtra("type", 0);
		TextView view = new TextView(this);
		view.setText(gameCode);
		setContentView(view);
	}
}
