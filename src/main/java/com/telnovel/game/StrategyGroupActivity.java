/*
 * Shows the second-level menu list for one strategy section named by the `strategy_id` and
 * `strategy_menu_id` extras. The adapter starts with the stored bubble list, and one request via
 * RequestManager fills the list from cache and then from the network. The first item tap, the back
 * button and the title's back button each update the section's bubbles in DBUtil. Any item tap
 * opens the Intent that CommonUtils builds for that menu. A NormalEmptyView shows load, failure
 * and empty states, and tapping it retries.
 */
package com.telnovel.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.telnovel.game.adapt.StratrgyGroupAdapter;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.SortPopUpWindow;
import com.telnovel.game.view.UploadView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 攻略文章二级页面Activity
 *
 *
 */
public class StrategyGroupActivity extends ScrollBaseActivity implements
		View.OnClickListener {

	// === Instance Variables ===
	private ListView dataLv = null;

	/**
	 * Rebuilt on every initData, so a retry from the empty view starts from a fresh adapter.
	 */
	private StratrgyGroupAdapter mAdapter = null;

	private RequestManager dm;

	// ===Const Define ===
	public static String Strategy_GROUP_MENU_ID;

	/**
	 * Passed with the title to GlobalTitleView.setTitle.
	 */
	private static final int TITLE_LEN = 4;

	// === Extras
	private String title = "";
	private String strategyId = "";
	private String menuId = "";
	private UploadView ivUpload;

	// ===Core Data
	private ArrayList<StrategyMenu> menuDatas = null;

	// ===View
	private GlobalTitleView mTitleView;
	private NormalEmptyView vEmptyView;
	/**
	 * Lets the first item tap in this Activity instance update and reload the bubbles; later taps
	 * only open the item.
	 */
	private boolean isRefreshed = false;
	protected Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView();
		initViews();
		initData();
	}

	void setContentView() {
		setContentView(R.layout.activity_strategy_group);
		// The extras are read here, before initViews, because initViews already uses title.
		title = getIntent().getStringExtra("title");
		strategyId = getIntent().getStringExtra("strategy_id");
		menuId = getIntent().getStringExtra("strategy_menu_id");
	}

	void initViews() {
		// 菜单列表
		dataLv = (ListView) findViewById(R.id.dataLv);
		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!isRefreshed) {
					isRefreshed = true;
					// Updates the bubbles in DBUtil, then reloads them into the adapter so the
					// list redraws with the new values.
					DBUtil.updateStrategyMenuAndChildrenBubble(
							mContext.getContentResolver(), strategyId, menuId);
					mAdapter.setmBubbleList(DBUtil.getStrategyBubbles(
							getContentResolver(), strategyId, menuId));
					mAdapter.notifyDataSetChanged();
				}
				// Copies this page's strategyId onto the tapped menu before CommonUtils builds the
				// Intent from it. menuDatas is only set after data arrives, and the list is empty
				// until then.
				menuDatas.get(arg2).setStrategyId(strategyId);
				Intent intent = CommonUtils.readyMyIntent(StrategyGroupActivity.this, menuDatas.get(arg2));
				startActivity(intent);
			}
		});

		mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_news);
		mTitleView.setRightDiyBtnVisible(false);
		mTitleView.setRightDiyBtnTextColor(getResources().getColor(
				R.color.white));
		mTitleView.setMoreBtnVisible(true);
		mTitleView.setTitle(title, TITLE_LEN);
		mTitleView.setRightDiyBtnIcon(R.drawable.selector_btn_menu);
		mTitleView.setLeftDiyBtnVisible(false);
		mTitleView.setLeftDiyBtnIcon(R.drawable.icon_back_arrow_selector);
		mTitleView.setLeftDiyBtnOnClickListener(this);
		Button btn_strategy_menu = mTitleView.getRightDiyBtn();

		// With the `addsort` extra, the Activity registers itself with MainApplication and shows
		// the right title button, with a SortPopUpWindow attached to it.
		boolean showStrategyMenu = getIntent().getBooleanExtra("addsort", false);
		if (showStrategyMenu) {
			MainApplication.addAct(this);
			btn_strategy_menu.setVisibility(View.VISIBLE);
			String menuId = getIntent().getStringExtra("strategy_menu_id");
			SortPopUpWindow window = new SortPopUpWindow(this);
			window.create(menuId, mTitleView, btn_strategy_menu);
		} else {
			btn_strategy_menu.setVisibility(View.GONE);
		}


		// 空View
		vEmptyView = (NormalEmptyView)findViewById(R.id.emptyView);
		vEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the whole load, resetting the empty type and building a new adapter.
				initData();
			}
		});

		ivUpload = (UploadView) findViewById(R.id.ivUpload);
		ivUpload.setActivityTitle(title);
	}

	protected void initData() {

		// Empty type 1 is set before the request, 2 on failure, and 3 when the parsed list is
		// empty.
		vEmptyView.setEmptyType(1);
		mAdapter = new StratrgyGroupAdapter(this, DBUtil.getStrategyBubbles(
				getContentResolver(), strategyId, menuId));
		dataLv.setAdapter(mAdapter);
		dm = RequestManager.getInstance(mContext);
		requestGroupData();
	}

	/**
	 * 请求二级页面数据
	 *
	 */
	public void requestGroupData() {
		// 构建Request 对象,熟读 RequestBuilder 类传入相应的参数
		RequestManager.Request request = RequestBuilder
				.getStrategySecondMenuRequest(strategyId, menuId, "0");
		// 使用 RequestManager 传入Request 对象进行网络请求
		dm.requestData(request, new RequestManager.DataLoadListener() {

			// 缓存回调
			@Override
			public void onCacheLoaded(String content) {
				updateGroupView(content);
			}

			// 请求数据成功
			@Override
			public void onSuccess(int status, String content) {
				updateGroupView(content);
			}

			// 请求失败,弹出网络请求失败的toast
			@Override
			public void onFailure(Throwable error, String content) {
				vEmptyView.setEmptyType(2);
				UIHelper.toast(StrategyGroupActivity.this, error);
			}
		}, 503);
	}

	/**
	 * 刷新View
	 */
	public void updateGroupView(String content) {
		Map<String, Object> datas = StrategyParser.newInstance()
				.parseSecondPageMenu(content);

		// A null map, a missing "strategyMenus" entry or an empty list all show the empty view.
		if (datas == null || datas.get("strategyMenus") == null
				|| ((ArrayList<StrategyMenu>) datas.get("strategyMenus"))
				.size() <= 0) {
			vEmptyView.setVisibility(View.VISIBLE);
			vEmptyView.setEmptyType(3);
		} else {
			// Clearing first keeps a network result from being added after the cached rows already
			// shown.
			mAdapter.clearAll();
			menuDatas = (ArrayList<StrategyMenu>) datas.get("strategyMenus");
			mAdapter.addMoreData(menuDatas);
			vEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.global_title_left_custom_btn) {
			// The title's back button and onBackPressed both update the bubbles before leaving,
			// just as the first item tap does.
			DBUtil.updateStrategyMenuAndChildrenBubble(
					mContext.getContentResolver(), strategyId, menuId);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		DBUtil.updateStrategyMenuAndChildrenBubble(
				mContext.getContentResolver(), strategyId, menuId);
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The page is reported as the current tab name, a slash, then this page's title.
		EventReporter2.onPageStart(
				getBaseContext(),
				MainApplication.currentTabName + "/"
						+ title, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
