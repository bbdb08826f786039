/*
 * Fixes the order that every subclass's creation follows: layout, then views, then data.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.view.View;

/**
 * A screen built in three steps: its layout, its views, then its data. A fling to the right goes
 * back, as on every ScrollBaseActivity.
 */
public abstract class BaseActivity extends ScrollBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout comes first because initViews looks views up in it, and data comes last because
		// loading fills those views.
		setContentView();
		initViews();
		initData();
	}

	/** Reads the extras and sets the layout. */
	abstract void setContentView();

	/** Finds the views and sets their listeners. */
	abstract void initViews();

	/** Loads what the screen shows. */
	abstract void initData();
}
