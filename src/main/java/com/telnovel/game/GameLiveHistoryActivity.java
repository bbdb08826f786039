/*
 * Hosts the live history list fragment under a title bar whose edit button switches the fragment
 * in and out of delete mode; the mode flag and the button's label are kept here.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.fragment.GameLiveHistoryFragment;

/**
 * 直播观看历史页：标题栏（返回、编辑 / 完成）与历史列表 GameLiveHistoryFragment。
 */
public class GameLiveHistoryActivity extends FragmentActivity implements View.OnClickListener {

	private GameLiveHistoryFragment mFragment;
	private TextView mEditButton;
	private boolean mDeleteMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_live_history);
		findViewById(R.id.iv_live_history_back).setOnClickListener(this);
		mEditButton = (TextView) findViewById(R.id.tv_live_history_edit);
		mEditButton.setOnClickListener(this);
		// After a recreation, the system has already restored the fragment into the container, so
		// it is looked up first and a new one is added only when none exists.
		mFragment = (GameLiveHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_live_history);
		if (mFragment == null) {
			mFragment = new GameLiveHistoryFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fl_live_history, mFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click that is not back came from the edit button, which leaves delete mode when it
		// is on and enters it otherwise.
		if (v.getId() == R.id.iv_live_history_back) {
			finish();
		} else if (mDeleteMode) {
			onExitDeleteMode();
		} else {
			mDeleteMode = true;
			mEditButton.setText(R.string.live_history_done);
			mFragment.onEnterEditMode();
		}
	}

	/** 退出删除模式（完成，或记录已删光） */
	public void onExitDeleteMode() {
		mDeleteMode = false;
		mEditButton.setText(R.string.live_history_edit);
		mFragment.onExitEditMode();
	}
}
