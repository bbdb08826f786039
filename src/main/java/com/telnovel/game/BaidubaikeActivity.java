package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * An encyclopedia page, opened by a menu with its url: it shows what it was opened with.
 */
public class BaidubaikeActivity extends Activity {

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		TextView view = new TextView(this);
		view.setText(url);
		setContentView(view);
	}
}
