package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telnovel.game.shouyougame.bean.AppModel;

/**
 * The offer to download a pushed game or the app's new version (app_version): it shows what it was
 * opened with.
 */
public class TranslucentDialogActivity extends Activity {

	private AppModel appModel;
	private String appVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appModel = (AppModel) getIntent().getSerializableExtra("MobileGameModel");
		appVersion = getIntent().getStringExtra("app_version");
		TextView view = new TextView(this);
		view.setText(appModel == null ? "" : appModel.getGameName());
		setContentView(view);
	}
}
