package com.telnovel.game.shouyougame.ui.detail;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A mobile game's page (game_detail_id), opened by a push: it shows what it was opened with.
 */
public class DetailActivity extends Activity {

	private int gameDetailId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameDetailId = getIntent().getIntExtra("game_detail_id", 0);
		TextView view = new TextView(this);
		view.setText(String.valueOf(gameDetailId));
		setContentView(view);
	}
}
