/*
 * Hosts StrategyMoreFragment under a header with two icon buttons, and passes it the
 * `REQ_MENU_LIST` extra as its argument. The fragment is added only on a first creation, because
 * after recreation the fragment manager brings back the one it already holds. The left icon opens
 * MyActivity. The right icon opens search only when MainApplication.gameCode is set.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.game.fragment.StrategyMoreFragment;
import com.telnovel.game.util.BIStatistics;

/**
 * 攻略更多
 */
public class StrategyMoreActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategy_more);
		initView();

		Bundle args = new Bundle();
		if (getIntent() != null) {
			// Copies the serializable extra as is; when absent, the fragment receives a null entry
			// under the same key.
			args.putSerializable(StrategyMoreFragment.REQ_MENU_LIST, getIntent()
					.getSerializableExtra(StrategyMoreFragment.REQ_MENU_LIST));
		}

		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction
					.add(R.id.content_strategy_more,
							Fragment.instantiate(this,
									StrategyMoreFragment.class.getName(), args))
					.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		// The BI event is sent on every resume, before the superclass call.
		BIStatistics.setEvent("1级tab发现", null);
		super.onResume();
	}

	private void initView() {
		ImageView leftIv = (ImageView) findViewById(R.id.leftIv);
		leftIv.setImageResource(R.drawable.selector_btn_center);
		leftIv.setOnClickListener(this);

		ImageView rightIv = (ImageView) findViewById(R.id.rightIv);
		rightIv.setImageResource(R.drawable.icon_search_selector);
		rightIv.setOnClickListener(this);

		// The layout's menu button is kept INVISIBLE here, so it still takes up its space in the
		// header.
		findViewById(R.id.btn_strategy_menu).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIv:
			this.startActivity(new Intent(this, MyActivity.class));
			break;
		case R.id.rightIv:
			// With no game code, tapping search does nothing.
			if (!TextUtils.isEmpty(MainApplication.gameCode)) {
				SearchResultActivity.startPage(this, false, null, "strategy_side", MainApplication.gameCode);
			}
			break;
		}

	}
}
