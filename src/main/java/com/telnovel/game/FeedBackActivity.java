package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The feedback page, opened from the personal centre, an article or a push: it shows its title.
 */
public class FeedBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getTitle());
		setContentView(view);
	}
}
