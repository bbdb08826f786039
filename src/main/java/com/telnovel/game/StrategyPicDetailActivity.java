package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A picture group's pictures, opened by a picture-group list or a news list: it shows what it was
 * opened with.
 */
public class StrategyPicDetailActivity extends Activity {

	private int type;
	private String picGroupId;
	private String picGroupTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		picGroupId = getIntent().getStringExtra("picGroupId");
		picGroupTitle = getIntent().getStringExtra("picGroupTitle");
		TextView view = new TextView(this);
		view.setText(picGroupTitle);
		setContentView(view);
	}
}
