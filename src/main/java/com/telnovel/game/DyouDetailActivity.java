/*
 * Reads the game's code, name and type from the extras, with type 0 when absent, and shows only
 * the name as a single text view.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A PC game's page, opened by a link, a push or an article: it shows what it was opened with.
 */
public class DyouDetailActivity extends Activity {

	private String gameCode;
	private String gameName;
	private int gameType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameCode = getIntent().getStringExtra("game_code");
		gameName = getIntent().getStringExtra("game_name");
		gameType = getIntent().getIntExtra("game_type", 0);
		TextView view = new TextView(this);
		view.setText(gameName);
		setContentView(view);
	}
}
