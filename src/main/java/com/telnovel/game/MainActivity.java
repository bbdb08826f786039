package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The main screen under its old name, which the push dialog opens (extras ispush, type): it hands on
 * to the app's start with those extras.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (start != null) {
			start.putExtras(getIntent());
			startActivity(start);
		}
		finish();
	}
}
