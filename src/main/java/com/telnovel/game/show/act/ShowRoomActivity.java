package com.telnovel.game.show.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A show's live room (roomid), opened by a link: it shows what it was opened with.
 */
public class ShowRoomActivity extends Activity {

	private String roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		roomId = getIntent().getStringExtra("roomid");
		TextView view = new TextView(this);
		view.setText(roomId);
		setContentView(view);
	}
}
