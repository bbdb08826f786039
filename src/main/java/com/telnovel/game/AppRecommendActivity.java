package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * All the recommended apps (精选应用, the personal centre's "more"): it shows its title.
 */
public class AppRecommendActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getTitle());
		setContentView(view);
	}
}
