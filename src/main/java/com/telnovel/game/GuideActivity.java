/*
 * Shows the launcher icon while the start-up request runs, then always opens the main screen and
 * finishes; success and failure take the same path.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The start (MAIN, LAUNCHER): the app's icon while the start's init request (MainApplication) runs
 * or is sent again, then the main screen, whether the menus came or not (the main screen offers
 * to load them again).
 */
public class GuideActivity extends Activity implements MainApplication.RequestCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.ic_launcher);
		setContentView(logo);
		// When menus are already loaded from an earlier start, the request is skipped and the
		// screen moves on at once.
		if (MainApplication.strategyMenuDatas == null) {
			MainApplication.initRequest(this);
		} else {
			onSuccesss();
		}
	}

	@Override
	public void onSuccesss() {
		startActivity(new Intent(this, MainActivityNew.class));
		finish();
	}

	@Override
	public void onFail() {
		onSuccesss();
	}
}
