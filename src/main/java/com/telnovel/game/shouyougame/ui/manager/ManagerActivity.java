package com.telnovel.game.shouyougame.ui.manager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The mobile games' download manager (manager_type: the list it opens on), from the personal centre
 * or a push: it shows what it was opened with.
 */
public class ManagerActivity extends Activity {

	private int managerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		managerType = getIntent().getIntExtra("manager_type", 0);
		TextView view = new TextView(this);
		view.setText(String.valueOf(managerType));
		setContentView(view);
	}
}
