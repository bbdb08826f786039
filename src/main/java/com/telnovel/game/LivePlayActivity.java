/*
 * Reads the room id and type from the extras, with type 0 when absent, and shows only the room id
 * as a single text view.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A live room, opened by a link, a push or the live history: it shows what it was opened with.
 */
public class LivePlayActivity extends Activity {

	private String gameLiveRoomid;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameLiveRoomid = getIntent().getStringExtra("game_live_roomid");
		type = getIntent().getIntExtra("type", 0);
		TextView view = new TextView(this);
		view.setText(gameLiveRoomid);
		setContentView(view);
	}
}
