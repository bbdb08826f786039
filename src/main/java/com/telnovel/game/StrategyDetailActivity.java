/*
 * Reads strategy_id, strategy_name and gameCode from the intent and shows the name in a plain
 * TextView, which is the whole content of the screen.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A game's strategy page, opened by a link, a push or an article: it shows what it was opened with.
 */
public class StrategyDetailActivity extends Activity {

	/** The from_page value of a screen opened from a strategy page. */
	public static final String STRATEGY = "strategy";

	private String strategyId;
	private String strategyName;
	private String gameCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strategyId = getIntent().getStringExtra("strategy_id");
		strategyName = getIntent().getStringExtra("strategy_name");
		gameCode = getIntent().getStringExtra("gameCode");
		TextView view = new TextView(this);
		view.setText(strategyName);
		setContentView(view);
	}
}
