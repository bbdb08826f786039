package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A strategy menu's pictures, opened by a menu: it shows what it was opened with.
 */
public class StrategyPicActivity extends Activity {

	private String title;
	private String strategyId;
	private String menuId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		strategyId = getIntent().getStringExtra("strategy_id");
		menuId = getIntent().getStringExtra("strategy_menu_id");
		TextView view = new TextView(this);
		view.setText(title);
		setContentView(view);
	}
}
