/*
 * Reads the gift id (0 when absent) and name from its start intent, as PageCtrl.start2GiftDetail
 * puts them, and shows the name as its only content.
 */
package com.telnovel.game.gift;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A gift's page, opened by a menu, a link, a push or an article: it shows what it was opened with.
 */
public class GiftDetailActivity extends Activity {

	private int giftId;
	private String giftName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		giftId = getIntent().getIntExtra("gift_id", 0);
		giftName = getIntent().getStringExtra("gift_name");
		TextView view = new TextView(this);
		view.setText(giftName);
		setContentView(view);
	}
}
