/*
 * Shows a pull-to-refresh, paged list of picture groups for one strategy, with its title, ids and
 * type read from Intent extras. initData either starts an automatic refresh when the cached first
 * page is older than 30 minutes, or asks for the first page with cache allowed when the list is
 * empty. Each refresh sends an ad request and the first-page request side by side; load-more
 * requests pass pts, the orderts of the last item received. Both the ad callback and a non-empty
 * refresh post REFRESH_AD to MsgHandler, which puts the big ad at index 1 of the adapter's list.
 * Tapping a row opens the ad through PageCtrl or opens StrategyPicDetailActivity.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.adapt.StratrgyPhotoGroupAdapter;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.SortPopUpWindow;
import com.telnovel.game.view.XListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StrategyPicGroupActivity extends ScrollBaseActivity {

	public static final String FGMT_ARG_SECTION = "fgmt_arg_section";
	/**
	 * Cache age limit in milliseconds: 1000 * 60 * 30 = 1,800,000, that is 30 minutes.
	 */
	private static final long CACHEOUTTIME = 1000 * 60 * 30;
	/**
	 * Set by initData just before startRefresh, so the next onRefresh asks with cache allowed and
	 * then clears it; pulls by the user ask with cache not allowed.
	 */
	private boolean isAutoRefresh = false;
	String lastSection = null;
	private StratrgyPhotoGroupAdapter adapterAlbums;
	/**
	 * Holds the last parsed first page, and after a row tap the adapter's own list.
	 */
	private List<StrategyPicGroup> mAlbumList = new ArrayList<StrategyPicGroup>();
	/**
	 * Page size, sent as a string in every list request.
	 */
	private int listSize = 20;
	private RequestManager dm;
	private XListView lvFragmentAlbums;
	private NormalEmptyView vFragmentEmptyView;
	private long cacheTime;
	private GlobalTitleView mTitleView;
	private XListView.IXListViewListener mXListViewListener;

	public static final int TITLE_STRING_LEB = 4;
	private ImageView leftIv;
	private ImageView rightIv;
	private String title = "";
	private String strategyId = "";
	private TextView nameTv = null;
	private String menuId = null;
	private String strategyType = null;
	boolean haveTitle = true;

	/**
	 * Parsed "more" value; load-more stays enabled only while it is above 0, so it starts disabled
	 * until a page says otherwise.
	 */
	private int newsMore = 0;
	/**
	 * Offset for the next page: "0" asks for the first page, then each page sets it to the orderts
	 * of its last item.
	 */
	private String pts = "0";
	// 大图广告位
	public StrategyPicGroup mListBigYeAd;
	private MsgHandler msgHandler;
	private static final int REFRESH_AD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras must be read here before initViews, which uses strategyType, title and haveTitle.
		setContentView();
		// Created on the UI thread before initData, because refresh and ad callbacks post to it.
		msgHandler = new MsgHandler();
		initViews();
		initData();
	}

	void setContentView() {
		setContentView(R.layout.activity_strategy_picgroup);
		title = getIntent().getStringExtra("title");
		strategyId = getIntent().getStringExtra("strategy_id");
		menuId = getIntent().getStringExtra("strategy_menu_id");
		strategyType = getIntent().getStringExtra("strategy_type");
		haveTitle = getIntent().getBooleanExtra("picGroup_have_title", true);
	}

	void initViews() {
		vFragmentEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		vFragmentEmptyView.setEmptyType(3);

		vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the empty view retries loading only when a network is available;
				// otherwise it shows a toast.
				if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
					UIHelper.toast(mContext, R.string.no_net);
				} else {
					initData();
				}
			}
		});
		mXListViewListener = new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView listView) {
				if (isAutoRefresh) {
					// 自动刷新
					isAutoRefresh = false;
					sendRequest2RefreshList(true);
				} else {
					// 手动刷新
					sendRequest2RefreshList(false);
				}
			}

			@Override
			public void onLoadMore(XListView listView) {
				sendRequest2LoadMore();
			}
		};

		adapterAlbums = new StratrgyPhotoGroupAdapter(this);
		adapterAlbums.setStrategyType(strategyType);
		lvFragmentAlbums = (XListView) findViewById(R.id.listview_live_ablums);
		lvFragmentAlbums.setPullRefreshEnable(true);
		// newsMore is still 0 here, so load-more is off until the first page reports more data.
		lvFragmentAlbums.setPullLoadEnable(newsMore > 0);
		lvFragmentAlbums.setScrollable(true);
		lvFragmentAlbums.setXListViewListener(mXListViewListener);
		lvFragmentAlbums.setAdapter(adapterAlbums);
		lvFragmentAlbums.setEmptyView(vFragmentEmptyView);
		vFragmentEmptyView.setEmptyType(1);

		lvFragmentAlbums
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Re-read from the adapter so positions match what is shown, including an ad
				// inserted by MsgHandler.
				mAlbumList = adapterAlbums.getList();
				if (position > 0
						&& position <= StrategyPicGroupActivity.this.mAlbumList
						.size()) {

					// Position counts header views; with one header, tapping position 3 gives
					// realPos 2.
					int realPos = position
							- lvFragmentAlbums.getHeaderViewsCount();

					if (mAlbumList.get(realPos) != null) {
						// Stores the clicked group id in shared preferences under a key that ends
						// with that same id.
						SharedPreferenceManager.write(
								StrategyPicGroupActivity.this,
								"sp_name_strategy_albums",
								"pref_key_strategy_albums_item_click"
								+ mAlbumList.get(realPos).getPicGroupId(),
								mAlbumList.get(realPos).getPicGroupId());
						// 广告
						if (mAlbumList.get(realPos).yeAd != null) {
							// Ad rows get a statistics id and go to PageCtrl.advertisingSkip
							// instead of the detail page.
							if ("1".equals(strategyType)) {
								mAlbumList.get(realPos).yeAd
								.setStatisticsId("图片列表页广告/2位");
							} else {
								mAlbumList.get(realPos).yeAd
								.setStatisticsId("图片列表页广告/2位");
							}
							PageCtrl.advertisingSkip(
									StrategyPicGroupActivity.this,
									mAlbumList.get(realPos).yeAd);
						} else {
							// Normal rows log a click event with the title, then open the detail
							// page with type 1, the group id and the title.
							BIStatistics.setEvent("图片相关点击-图片点击","具体标题",mAlbumList.get(realPos).getTitle());
							Intent intent = new Intent(
									StrategyPicGroupActivity.this,
									StrategyPicDetailActivity.class);
							intent.putExtra("type", 1);
							intent.putExtra("picGroupId", mAlbumList.get(
									realPos).getPicGroupId());
							intent.putExtra("picGroupTitle", mAlbumList.get(
									realPos).getTitle());
							startActivity(intent);
						}
					}
				}
			}
		});

		mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_news);
		mTitleView.setRightDiyBtnVisible(false);
		mTitleView.setRightDiyBtnTextColor(getResources().getColor(
				R.color.white));
		mTitleView.setMoreBtnVisible(true);

		// 设置title
		mTitleView.setTitle(title, TITLE_STRING_LEB);
		mTitleView.setRightDiyBtnIcon(R.drawable.selector_btn_menu);
		Button btn_strategy_menu = mTitleView.getRightDiyBtn();
		boolean showStrategyMenu = getIntent().getBooleanExtra("addsort",
				false);
		// With the "addsort" extra, the right button is shown, the activity is registered with
		// MainApplication and a SortPopUpWindow is attached to the button.
		if (showStrategyMenu) {
			MainApplication.addAct(this);
			btn_strategy_menu.setVisibility(View.VISIBLE);
			String menuId = getIntent().getStringExtra("strategy_menu_id");
			new SortPopUpWindow(this).create(menuId, mTitleView,
					btn_strategy_menu);
		} else {
			btn_strategy_menu.setVisibility(View.GONE);
		}

		// Without a title, the back button gives way to a left button that opens MyActivity, and
		// the right button gets the search icon.
		if (!haveTitle) {
			mTitleView.setBackVisible(false);
			mTitleView.setLeftDiyBtnVisible(true);
			mTitleView.setRightDiyBtnVisible(true);
			mTitleView.setLeftDiyBtnIcon(R.drawable.selector_btn_center);
			mTitleView
			.setLeftDiyBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(
							StrategyPicGroupActivity.this,
							MyActivity.class);
					startActivity(intent);
				}
			});
			mTitleView.setRightDiyBtnIcon(R.drawable.icon_search_selector);
		}
		// Must be set before any request; initData and the list listeners all send their requests
		// through dm.
		dm = RequestManager.getInstance(this);
	}

	void initData() {

		if (lvFragmentAlbums != null) {
			// Reads the cache time of the first-page request, the same request that
			// sendRequest2RefreshList builds.
			cacheTime = RequestManager.getInstance(this).getCacheTime(
					RequestBuilder.getStrategyImageGroupsRequest(strategyId,
							menuId, listSize + "", "0"));

			// Example: a cache saved 40 minutes ago gives 2,400,000 > 1,800,000, so an automatic
			// refresh starts; at 10 minutes with an empty list, a cache-allowed request is sent
			// directly instead.
			if (System.currentTimeMillis() - cacheTime > CACHEOUTTIME) {
				isAutoRefresh = true;
				lvFragmentAlbums.startRefresh();
				vFragmentEmptyView.setEmptyType(1);
			} else if (mAlbumList.size() == 0) {
				vFragmentEmptyView.setEmptyType(4);
				sendRequest2RefreshList(true);
			}
			lvFragmentAlbums.setCacheTime(cacheTime);
		}
	}

	/**
	 * load the big ad
	 */
	private void loadGoodYe() {
		// Looks for the big ad by position name; if several match, the last one wins. REFRESH_AD
		// is posted even when none matched.
		AdvertisingManager2.AdDataCallBack callBack = new AdvertisingManager2.AdDataCallBack() {
			public void setGoodYeData(List<GoodYeParent> model) {
				for (GoodYeParent parent : model) {
					// 大图广告
					if (parent.getGoodYe() != null
							&& parent.getGoodYe().getAdPositionName()
							.equals("Z_news_banner_AD_0050")) {
						GoodYe yeAd = parent.getGoodYe();
						mListBigYeAd = StrategyPicGroup.createFromYeAd(yeAd);
					}

				}
				msgHandler.sendEmptyMessage(REFRESH_AD);
			}

			public void setCmsData(List<CmsAdPositionModel> model) {
			}
		};
		AdvertisingManager2.requestAdGroup(
				"Strategy_NewsList_AD_Group", this,
				503, callBack);
	}

	/**
	 * 添加广告到list中
	 */
	private void addYeAdIntoList(StrategyPicGroup object,
			List<StrategyPicGroup> list) {
		// Puts the ad second: [A] becomes [A, ad] and [A, B, C] becomes [A, ad, B, C]. Nothing
		// happens for a null ad or an empty list. Nothing is added if item 1 already carries a
		// yeAd, so repeated REFRESH_AD messages don't stack ads.
		if (object != null && list != null && list.size() > 0) {
			if (list.size() > 0) {
				if (list.size() == 1) {
					list.add(object);
				} else if (list.get(1).yeAd == null) {
					list.add(1, object);
				}
			}
		}
	}

	/**
	 * 下拉刷新发送请求
	 *
	 * @param isAllowFromCache
	 */
	private void sendRequest2RefreshList(final boolean isAllowFromCache) {
		// 发广告请求
		loadGoodYe();
		// A refresh always asks for offset "0", which also resets paging.
		RequestManager.Request request = RequestBuilder
				.getStrategyImageGroupsRequest(strategyId, menuId, listSize
						+ "", "0");
		// isAllowFromCache picks the last argument, 500 when cache is allowed and 504 when it is
		// not.
		dm.requestData(request,
				new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// A network success stamps the refresh time as now; a cache hit instead takes the
				// time stored with that cache.
				cacheTime = System.currentTimeMillis();
				lvFragmentAlbums.setSuccRefreshTime(cacheTime);
				onRefreshSucc(content, this);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				lvFragmentAlbums.stopRefresh();
				// Type 2 marks the empty view as showing a load failure.
				vFragmentEmptyView
				.setEmptyType(2);
				adapterAlbums.notifyDataSetChanged();
				UIHelper.toast(StrategyPicGroupActivity.this, error);
			}

			@Override
			public void onCacheLoaded(String content) {
				cacheTime = getCacheTime();
				lvFragmentAlbums.setCacheTime(cacheTime);
				onRefreshSucc(content, this);
			}
		}, isAllowFromCache ? 500 : 504);
	}

	private void sendRequest2LoadMore() {
		// Each page continues from pts and always passes 504.
		RequestManager.Request request = RequestBuilder
				.getStrategyImageGroupsRequest(strategyId, menuId, listSize
						+ "", pts);
		dm.requestData(request,
				new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				onLoadMoreSucc(content, this);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed page is not written to the cache.
				setShouldSaveCache(false);
				lvFragmentAlbums.stopLoadMore();
				UIHelper.toast(StrategyPicGroupActivity.this, error);
			}

			@Override
			public void onCacheLoaded(String content) {
				onLoadMoreSucc(content, this);
			}
		}, 504);
	}

	/**
	 * @param content
	 *            待解析的数据
	 */
	private void onRefreshSucc(String content,
			RequestManager.DataLoadListener listener) {
		Map<String, Object> map = StrategyParser.newInstance().parseImageGroup(
				content);
		if (map != null) {
			// A non-numeric "more" counts as 0: "1" enables load-more, while "abc" disables it.
			newsMore = Integer.valueOf(ToolUtil.isNumericAscii(map.get("more")
					.toString()) ? map.get("more").toString() : "0");
			mAlbumList = (List<StrategyPicGroup>) map.get("dataList");
			lvFragmentAlbums.setPullLoadEnable(newsMore > 0);

			// An empty first page is not cached, and the adapter is cleared so the empty view
			// (type 3) shows.
			if (mAlbumList == null || mAlbumList.size() == 0) {
				listener.setShouldSaveCache(false);
				lvFragmentAlbums.stopRefresh();
				vFragmentEmptyView.setEmptyType(3);
				adapterAlbums.clearAllAndRefresh();
			} else {
				lvFragmentAlbums.stopRefresh();
				// Replaces the adapter's rows, which drops any earlier ad, so REFRESH_AD is posted
				// below to put it back.
				adapterAlbums.clearAll();
				adapterAlbums.addMoreData(mAlbumList);
				pts = mAlbumList.get(mAlbumList.size() - 1).getOrderts();
				msgHandler.sendEmptyMessage(REFRESH_AD);
			}
		} else {
			lvFragmentAlbums.stopRefresh();
			lvFragmentAlbums.setPullLoadEnable(false);
			vFragmentEmptyView.setEmptyType(3);
			if (adapterAlbums != null) {
				adapterAlbums.clearAllAndRefresh();
			}
		}
	}

	/**
	 * @param content
	 *            待解析的数据
	 */
	private void onLoadMoreSucc(String content,
			RequestManager.DataLoadListener listener) {
		Map<String, Object> map = StrategyParser.newInstance().parseImageGroup(
				content);
		if (map != null) {
			newsMore = Integer.valueOf(ToolUtil.isNumericAscii(map.get("more")
					.toString()) ? map.get("more").toString() : "0");
			List<StrategyPicGroup> albumList = (List<StrategyPicGroup>) map
					.get("dataList");

			// An empty page ends paging and is not cached.
			if (albumList == null || albumList.size() == 0) {
				listener.setShouldSaveCache(false);
				lvFragmentAlbums.stopLoadMore();
				lvFragmentAlbums.setPullLoadEnable(false);
			} else {
				// After a click mAlbumList is the adapter's own list, so the page goes to the
				// adapter only; the next page starts after its last item.
				pts = albumList.get(albumList.size() - 1).getOrderts();
				lvFragmentAlbums.stopLoadMore();
				lvFragmentAlbums.setPullLoadEnable(newsMore > 0);
				// Only the adapter gets the page; mAlbumList still holds the first page until the
				// next row tap.
				adapterAlbums.addMoreData(albumList);
				adapterAlbums.notifyDataSetChanged();
			}
		} else {
			lvFragmentAlbums.stopLoadMore();
			lvFragmentAlbums.setPullLoadEnable(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// The page name joins the current tab name and this list's title.
		EventReporter2.onPageStart(StrategyPicGroupActivity.this, MainApplication.currentTabName + "/" + title, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * 处理刷新广告
	 */
	private class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_AD:
				// Both the ad callback and a non-empty refresh post here because the two requests
				// can finish in either order. If the ad arrives first, the list may still be
				// empty, so the ad is added on the later post.
				addYeAdIntoList(mListBigYeAd, adapterAlbums.getList());
				adapterAlbums.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

}
