/*
 * Shows the database menu and opens DataDetailActivity for the tapped category. settingInfo builds
 * a custom title bar with a search button and a sort popup, and initView routes nine category
 * entries to onClick. onClick picks a display title and a DataBean.DATA_TYPE type string for the
 * tapped view. These are passed as extras under DATA_DETAIL_TITLE and DATA_TYPE_KEY, and
 * DBDataDetailActivity also reads DATA_DETAIL_TITLE to build its title.
 */
package com.zenlanor.cyframeandroid;

import android.content.Intent;
import android.view.View;

import com.zenlanor.cyframeandroid.bean.DataBean;
import com.zenlanor.cyframeandroid.oneself.util.Util;
import com.zenlanor.cyframeandroid.widget.CYouTitle;
import com.zenlanor.cyframeandroid.widget.CYouTitlePlus;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.view.SortPopUpWindow;

public class DataActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Receiving screens read the extras with these key strings, so changing a value changes what
	 * they find.
	 */
	public static final String DATA_DETAIL_TITLE = "data_deatail_title";
	public static final String DATA_TYPE_KEY = "data_type_key";


	@Override
	protected void onNetSuccess(String result) {

	}

	@Override
	protected void settingInfo() {
		// myTitleListener only closes the screen; the custom title set below handles its own
		// clicks through its own listener.
		myTitleListener = new CYouTitle.MyTitleListener() {
			@Override
			public void setRightClick(View v) {
			}

			@Override
			public void setLeftClick(View v) {
				mContext.finish();
			}
		};
		titleName = mResources.getString(R.string.database);
		CYouTitlePlus title = new CYouTitlePlus(this);
		title.titleTv.setText(titleName);
		// The menu icon gets a background but is hidden; the sort popup is still created with it
		// as its anchor.
		title.titleRightIv.setBackgroundResource(com.telnovel.game.R.drawable.selector_btn_menu);
		title.titleRightIv.setVisibility(View.GONE);

		title.rightIv.setBackgroundResource(com.telnovel.game.R.drawable.icon_search_selector);
		title.rightIv.setVisibility(View.VISIBLE);
		title.titleLeftIv.setVisibility(View.INVISIBLE);
		// The menu id from the Intent is handed to the sort popup, together with the title and the
		// anchor icon.
		String menuId = getIntent().getStringExtra(
				"strategy_menu_id");
		SortPopUpWindow sortPopUpWindow = new SortPopUpWindow(this);
		sortPopUpWindow.create(menuId, title, title.titleRightIv);
		sortPopUpWindow.setTitle(titleName);
		
		title.setMyTitlePlusPListener(new CYouTitlePlus.MyTitlePlusListener() {
			
			@Override
			public void setRightClick(View v) {
				// The right icon opens the search screen.
				Util.startSearchActivity(mContext);				
			}
			
			@Override
			public void setMidClick(View v) {
			}
			
			@Override
			public void setLeftClick(View v) {
				mContext.finish();				
			}
			
			@Override
			public void setMidRightClick(View v) {
			}
		});
		setCustomTitleView(title);
	}

	@Override
	protected void initView() {
		setCyouContentView(R.layout.activity_database);
		// Each of the nine category entries sends its click to onClick below.
		contentLayout.findViewById(R.id.data_item_weapon_layout)
				.setOnClickListener(this);
		contentLayout.findViewById(R.id.data_item_armor_layout)
				.setOnClickListener(this);
		contentLayout.findViewById(R.id.data_item_name_layout)
				.setOnClickListener(this);
		contentLayout.findViewById(R.id.data_item_bracelet_layout)
				.setOnClickListener(this);
		contentLayout.findViewById(R.id.data_item_necklace_layout)
				.setOnClickListener(this);
		contentLayout.findViewById(R.id.data_item_ring_layout)
				.setOnClickListener(this);
		contentLayout.findViewById(R.id.data_item_assist_layout)
				.setOnClickListener(this);
		contentLayout.findViewById(R.id.data_item_magic_layout)
				.setOnClickListener(this);
		contentLayout.findViewById(R.id.data_item_fashion_layout)
				.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// An unmatched id keeps these defaults: the database title and an empty type.
		String text = getString(R.string.database);
		String type = "";
		switch (v.getId()) {
		case R.id.data_item_weapon_layout:
			text = getString(R.string.data_item_weapon);
			type = DataBean.DATA_TYPE.WEAPON.getTypeText();
			break;
		case R.id.data_item_armor_layout:
			text = getString(R.string.data_item_armor);
			type = DataBean.DATA_TYPE.ARMOR.getTypeText();
			break;
		case R.id.data_item_name_layout:
			text = getString(R.string.data_item_name);
			type = DataBean.DATA_TYPE.TITLE.getTypeText();
			break;
		case R.id.data_item_bracelet_layout:
			text = getString(R.string.data_item_bracelet);
			type = DataBean.DATA_TYPE.WRIST.getTypeText();
			break;
		case R.id.data_item_necklace_layout:
			text = getString(R.string.data_item_necklace);
			type = DataBean.DATA_TYPE.AMULET.getTypeText();
			break;
		case R.id.data_item_ring_layout:
			text = getString(R.string.data_item_ring);
			type = DataBean.DATA_TYPE.RING.getTypeText();
			break;
		case R.id.data_item_assist_layout:
			text = getString(R.string.data_item_assist);
			type = DataBean.DATA_TYPE.SUPPORT.getTypeText();
			break;
		case R.id.data_item_magic_layout:
			text = getString(R.string.data_item_magic);
			type = DataBean.DATA_TYPE.MAGICSTONE.getTypeText();
			break;
		case R.id.data_item_fashion_layout:
			text = getString(R.string.data_item_fashion);
			type = DataBean.DATA_TYPE.FASHION.getTypeText();
			break;
		}
		// Every click leads to a dispatch, including one with the default values.
		dispatchDataDeatail(text, type);

	}

	/**
	 * Puts the title and type into the Intent under the shared keys and starts the detail screen.
	 */
	private void dispatchDataDeatail(String title, String type) {
		Intent intent = new Intent(mContext, DataDetailActivity.class);
		intent.putExtra(DATA_DETAIL_TITLE, title);
		intent.putExtra(DATA_TYPE_KEY, type);
		startActivity(intent);

	}
}
