package com.telnovel.game.show.act;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The show's recharge page, opened by a purchase link after login: it shows what it was opened with.
 */
public class ShowRechargeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText(getTitle());
		setContentView(view);
	}
}
