/*
 * Hosts StrategyNewsFragment for one strategy section and passes it the section id, the sub-menu
 * list and the first-tab flag taken from the launching Intent. Both are built in onCreate, but the
 * fragment is added only when there is no saved state, so recreation does not stack a second copy.
 * The header's left icon opens MyActivity. The right icon starts a strategy search only when
 * MainApplication.gameCode is non-empty.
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

import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.fragment.StrategyNewsFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 攻略资讯Activity
 *
 *
 */
public class StrategyNewsActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Extra keys for the menu id, the sub-menu list and the menu name; REQ_SUB_MENU is also the
	 * key of the fragment argument.
	 */
	public static final String REQ_MENU_ID = "req_menu_id";
	public static final String REQ_SUB_MENU = "req_sub_menu";
	public static final String REQ_MENU_NAME = "req_menu_name";
	private String strategyId = "";
	private String menuId = "",menuName = "";
	private List<StrategyMenu> menuList;
	private boolean firstTab = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_main);
		initView();
		strategyId = getIntent().getStringExtra("strategy_id");
		menuId = getIntent().getStringExtra(REQ_MENU_ID);
		menuName = getIntent().getStringExtra(REQ_MENU_NAME);
		// The extra must be a serialized List<StrategyMenu>; it is passed on to the fragment below
		// without being read here.
		menuList = (List<StrategyMenu>)getIntent().getSerializableExtra(REQ_SUB_MENU);
		firstTab = getIntent().getBooleanExtra("is_first_tab", false);

		Bundle args = new Bundle();
		args.putString("strategy_id", strategyId);
		// The list is cast back to Serializable so it can go into the fragment's Bundle under the
		// same key.
		args.putSerializable(REQ_SUB_MENU, (Serializable) menuList);
		args.putBoolean("is_first_tab", firstTab);
		// On recreation the fragment manager restores the existing fragment with its arguments, so
		// adding another would show two.
		if (savedInstanceState == null) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.content_news_main_fragment, Fragment.instantiate(this, StrategyNewsFragment.class.getName(), args))
				.commitAllowingStateLoss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		ImageView leftIv = (ImageView) findViewById(R.id.leftIv);
		leftIv.setImageResource(R.drawable.selector_btn_center);
		leftIv.setOnClickListener(this);

		ImageView rightIv = (ImageView) findViewById(R.id.rightIv);
		rightIv.setImageResource(R.drawable.icon_search_selector);
		rightIv.setOnClickListener(this);

		// As in StrategyMoreActivity, the layout's menu button stays INVISIBLE and keeps its space
		// in the header.
		findViewById(R.id.btn_strategy_menu).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIv:
			this.startActivity(new Intent(this, MyActivity.class));
			break;
		case R.id.rightIv:
			// Search opens with the "strategy_side" source and the current game code; it is
			// skipped when no game code is set.
			if (!TextUtils.isEmpty(MainApplication.gameCode)) {
					SearchResultActivity.startPage(this, false, null, "strategy_side", MainApplication.gameCode);
			}
			break;
		}
	}
}
