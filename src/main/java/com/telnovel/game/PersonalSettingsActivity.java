/*
 * Shows three settings fragments in one container, one at a time, with currentLayer tracking which
 * is shown: 0 is personal settings, 1 is app settings, 2 is function settings. onCreate adds the
 * personal fragment on a fresh start; after a restore, it reads the tag of the surviving fragment
 * to recover the layer and the title. onNewIntent jumps to a layer by intent action. Back steps
 * down one layer at a time before the activity finishes, and every switch and resume reports the
 * page named in fragmentNames.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.fragment.AppSettingsFragment;
import com.telnovel.game.fragment.FunctionSettingsFragment;
import com.telnovel.game.fragment.PersonalSettingFragment;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.StatisticalDataUtil;

public class PersonalSettingsActivity extends ScrollBaseActivity implements View.OnClickListener {
	public static final String INTENT_ACTION_SWITCH_TO_APPSETTINGS = "switchToAppSettings";
	public static final String INTENT_ACTION_SWITCH_TO_FUNSETTINGS = "switchToFunSettings";

	private int currentLayer = 0;
	private FragmentManager fm;
	private TextView tvTitle;
	private String mTagPS;
	private String mTagAS;
	private String mTagFS;

	/**
	 * Indexed by currentLayer, so its order must match the layer numbers.
	 */
	private String[] fragmentNames = new String[]{"个人中心设置", "应用设置", "功能设置"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_settings);

		findViewById(R.id.btn_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		fm = getSupportFragmentManager();
		mTagPS = PersonalSettingFragment.class.getName();
		mTagAS = AppSettingsFragment.class.getName();
		mTagFS = FunctionSettingsFragment.class.getName();

		// Every fragment is tagged with its class name, so the tag of a restored fragment tells
		// which layer was showing.
		Fragment restored = fm.findFragmentById(R.id.fragment_container);
		if (restored == null) {
			fm.beginTransaction().add(R.id.fragment_container, Fragment.instantiate(this, mTagPS), mTagPS).commitAllowingStateLoss();
			currentLayer = 0;
		} else if (mTagAS.equals(restored.getTag())) {
			currentLayer = 1;
			tvTitle.setText(R.string.appSetting);
		} else if (mTagFS.equals(restored.getTag())) {
			currentLayer = 2;
			tvTitle.setText(R.string.functionSetting);
		} else {
			currentLayer = 0;
		}
		EventReporter2.onPageStart(this, "个人中心页", "个人中心设置");
		StatisticalDataUtil.setTalkingData("个人中心点击数", "点击个人中心", "个人中心点击数", "个人中心点击数");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		// Other actions leave the current fragment unchanged. Jumping from layer 0 straight to 2
		// means the next back shows layer 1, not 0.
		if (INTENT_ACTION_SWITCH_TO_APPSETTINGS.equals(action)) {
			currentLayer = 1;
			switchFragment();
		} else if (INTENT_ACTION_SWITCH_TO_FUNSETTINGS.equals(action)) {
			currentLayer = 2;
			switchFragment();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (!processBackEvent()) {
				finish();
			}
			break;
		}
	}

	/**
	 * @return {@code true} when back action will be consumed by this method.
	 *         {@code false} when back action need to be done.
	 */
	private boolean processBackEvent() {
		boolean ret = false;
		// From layer 2, back shows layer 1, then layer 0, and then returns false so the caller
		// closes the activity.
		if (currentLayer > 0) {
			currentLayer--;
			switchFragment();
			ret = true;
		}
		return ret;
	}

	private void switchFragment() {
		switch(currentLayer) {
		case 0:
			replaceFragment(mTagPS);
			tvTitle.setText(R.string.personalSettingsTitle);
			break;
		case 1:
			replaceFragment(mTagAS);
			tvTitle.setText(R.string.appSetting);
			break;
		case 2:
			replaceFragment(mTagFS);
			tvTitle.setText(R.string.functionSetting);
			break;
		}
		EventReporter2.onPageStart(this, "个人中心页", fragmentNames[currentLayer]);
	}
	
	private void replaceFragment(final String tag) {
		// Creates a new instance on every switch, and the replace is not added to the back stack.
		// System back therefore goes through onBackPressed and processBackEvent rather than the
		// FragmentManager.
		fm.beginTransaction().replace(R.id.fragment_container, Fragment.instantiate(this, tag), tag).commit();
	}

	@Override
	public void onBackPressed() {
		if (!processBackEvent()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the page report for the layer currently shown each time the screen comes back.
		EventReporter2.onPageStart(this, "个人中心页", fragmentNames[currentLayer]);
	}
}
