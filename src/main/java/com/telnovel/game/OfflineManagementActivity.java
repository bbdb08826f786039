package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The video cache (视频缓存), opened from the personal centre: it shows its title.
 */
public class OfflineManagementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getTitle());
		setContentView(view);
	}
}
