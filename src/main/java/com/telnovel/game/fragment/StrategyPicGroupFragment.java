/*
 * Shows a paged list of picture groups for one strategy menu, fetched through RequestManager with
 * response caching, and mixes one advertisement into the second row. loadListData uses the age of
 * the cached response to choose between showing the cache and forcing a network refresh.
 * sendRequest2RefreshList fetches the first page and also starts the ad request; onRefreshSucc
 * replaces the adapter contents and stores the paging cursor pts. sendRequest2LoadMore and
 * onLoadMoreSucc append later pages starting from that cursor. Both the ad callback and a
 * successful refresh post REFRESH_AD to MsgHandler, which inserts mListBigYeAd into the adapter
 * list, so the ad lands whichever response arrives last.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.R;
import com.telnovel.game.StrategyPicDetailActivity;
import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.adapt.StratrgyPhotoGroupAdapter;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StrategyPicGroupFragment extends AbsPageListFragment {

	/**
	 * 1,800,000 ms is 30 minutes. A cached first page older than this makes loadListData go to the
	 * network instead.
	 */
	private static final long CACHEOUTTIME = 1800000L;

	private RequestManager dm;
	private NormalEmptyView vFragmentEmptyView;
	private XListView lvFragmentAlbums;
	private StratrgyPhotoGroupAdapter adapterAlbums;
	private Context mContext;
	/** 是否自动刷新 */
	private boolean isAutoRefresh = false;
	private MsgHandler msgHandler;
	private String title = "";
	private String strategyId = "";
	private String menuId = null;
	private String strategyType = null;
	private List<StrategyPicGroup> mAlbumList = new ArrayList<StrategyPicGroup>();
	private long cacheTime = 0l;

	/**
	 * If loadListData set isAutoRefresh, the next onRefresh clears it and requests with the cache
	 * allowed; any other pull-to-refresh requests with the cache disallowed.
	 */
	private XListView.IXListViewListener mXListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh(XListView view) {
			if (isAutoRefresh) {
				isAutoRefresh = false;
				sendRequest2RefreshList(true);
			} else {
				sendRequest2RefreshList(false);
			}
		}

		@Override
		public void onLoadMore(XListView view) {
			sendRequest2LoadMore();
		}
	};
	/**
	 * Page size, sent as a string with every list request.
	 */
	private int listSize = 20;
	private int newsMore = 0; // 根据more是否大于0，判断是否可以加载更多
	/**
	 * Paging cursor. It is "0" for the first page; after each non-empty page it becomes the last
	 * item's orderts, and load-more requests continue from it.
	 */
	private String pts = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// 初始化消息处理
		msgHandler = new MsgHandler();
		// These keys match the ones StrategyNewsFragment puts in the arguments for type "7" menus.
		Bundle arguments = getArguments();
		if (arguments != null) {
			title = arguments.getString("title");
			strategyId = arguments.getString("strategy_id");
			menuId = arguments.getString("strategy_menu_id");
			strategyType = arguments.getString("strategy_type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_strategy_picgroup,
				container, false);
		vFragmentEmptyView = (NormalEmptyView) view
				.findViewById(R.id.mobile_empty_view);
		// 空视图点击
		vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty view retries only when a network is available; otherwise it
				// just shows a toast.
				if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
					UIHelper.toast(mContext, R.string.no_net);
				} else {
					loadListData();
				}
			}
		});
		// 初始化图聚Adapter
		adapterAlbums = new StratrgyPhotoGroupAdapter(getActivity());
		adapterAlbums.setStrategyType(strategyType);
		// 初始化图聚列表
		lvFragmentAlbums = (XListView) view
				.findViewById(R.id.listview_live_ablums);
		lvFragmentAlbums.setPullRefreshEnable(true);
		// newsMore is still 0 at this point, so load-more stays off until a response reports
		// "more" above 0.
		lvFragmentAlbums.setPullLoadEnable(newsMore > 0);
		lvFragmentAlbums.setScrollable(true);
		lvFragmentAlbums.setXListViewListener(mXListViewListener);
		lvFragmentAlbums.setAdapter(adapterAlbums);
		lvFragmentAlbums.setEmptyView(vFragmentEmptyView);
		lvFragmentAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list is re-read from the adapter so that any inserted ad row is included.
				// The tapped position is shifted by the header view count; with one header view,
				// position 1 maps to index 0.
				mAlbumList = (List<StrategyPicGroup>) adapterAlbums.getList();
				if (position > 0 && position <= mAlbumList.size()) {
					int i = position - lvFragmentAlbums.getHeaderViewsCount();
					if (mAlbumList.get(i) != null) {
						// Records the clicked group id under a key built from that same id.
						SharedPreferenceManager.write(mContext,
								"sp_name_strategy_albums",
								"pref_key_strategy_albums_item_click"
										+ mAlbumList.get(i).getPicGroupId(),
								mAlbumList.get(i).getPicGroupId());
						// 处理广告统计
						if(mAlbumList.get(i).yeAd != null){
							// Rows that carry yeAd are ads and are handed to
							// PageCtrl.advertisingSkip. Other rows log a BI event and open
							// StrategyPicDetailActivity with type 1, the group id and the title.
							if("1".equals(strategyType)){
								mAlbumList.get(i).yeAd.setStatisticsId("美图列表/列表广告");
							}else{
								mAlbumList.get(i).yeAd.setStatisticsId("美图列表/列表广告");
							}
							PageCtrl.advertisingSkip(mContext,mAlbumList.get(i).yeAd);
						}else{
							BIStatistics.setEvent("点击美图列表新闻","内容标题",mAlbumList.get(i).getTitle());
							
							Intent intent = new Intent(mContext,StrategyPicDetailActivity.class);
							intent.putExtra("type", 1);
							intent.putExtra("picGroupId", mAlbumList.get(i).getPicGroupId());
							intent.putExtra("picGroupTitle", mAlbumList.get(i).getTitle());
							startActivity(intent);
							
						}
					}
				}
			}
		});
		// On first creation cacheTime is still 0; loadListData updates it from the stored cache.
		lvFragmentAlbums.setCacheTime(cacheTime);
		dm = RequestManager.getInstance(mContext);
		// 读取缓存
		loadListData();
		return view;
	}

	/**
	 * Does nothing before onCreateView has built the list. Example: a cache saved 40 minutes ago
	 * gives 2,400,000 > 1,800,000, so the shown list is cleared, the refresh animation starts, the
	 * empty view switches to type 1, and the request bypasses the cache. A cache saved 10 minutes
	 * ago uses empty type 4 and allows the cache.
	 */
	void loadListData() {
		if (lvFragmentAlbums != null) {
			RequestManager.Request iamgeRequest = RequestBuilder.getStrategyImageGroupsRequest(
					strategyId, menuId, listSize + "", "0");
			cacheTime = dm.getCacheTime(iamgeRequest);
			boolean isGetNew = System.currentTimeMillis() - cacheTime > CACHEOUTTIME ? true
					: false;
			if (isGetNew) {
				if(mAlbumList.size() != 0 && adapterAlbums != null){
					mAlbumList.clear();
					adapterAlbums.notifyDataSetChanged();
				}
				isAutoRefresh = true;
				lvFragmentAlbums.startRefresh();
				vFragmentEmptyView.setEmptyType(1);
				sendRequest2RefreshList(false);
			} else {
				vFragmentEmptyView.setEmptyType(4);
				sendRequest2RefreshList(true);
			}
		}
	}
	
	// 添加一条广告到图聚List中
	private void addYeAdIntoList(StrategyPicGroup picBean,List<StrategyPicGroup> pics) {
		// A null ad or an empty list leaves the list unchanged. A one-item list gets the ad
		// appended. Longer lists get it inserted at index 1 unless index 1 already holds an ad, so
		// repeated REFRESH_AD messages do not stack ads.
		if (picBean != null && pics !=null && pics.size() > 0) {
			if(pics.size() > 0){
				if(pics.size() == 1){
					pics.add(picBean);
				}else if(null == pics.get(1).yeAd){
					pics.add(1,picBean);
				}
			}
		}
	}

	/** 发起请求获取数据，刷新列表 **/
	private void sendRequest2RefreshList(boolean isAllowFromCache) {
		
		// The ad request starts on every refresh and runs alongside the list request.
		loadGoodYe();
		
		RequestManager.Request ablumsRequest = RequestBuilder.getStrategyImageGroupsRequest(
				strategyId, menuId, listSize + "", "0");
		// The last argument is 500 when the cache may be used and 504 otherwise.
		dm.requestData(ablumsRequest, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// A network success stamps the current time as both cache time and refresh time; a
				// cache hit reuses the stored cache time instead.
				cacheTime = System.currentTimeMillis();
				lvFragmentAlbums.setCacheTime(cacheTime);
				lvFragmentAlbums.setSuccRefreshTime(cacheTime);
				onRefreshSucc(content, this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				lvFragmentAlbums.stopRefresh();
				vFragmentEmptyView
						.setEmptyType(2);
				adapterAlbums.notifyDataSetChanged();
				// 刷新数据失败提示
				UIHelper.toast(mContext, error);
			}

			@Override
			public void onCacheLoaded(String content) {
				cacheTime = getCacheTime();
				lvFragmentAlbums.setCacheTime(cacheTime);
				onRefreshSucc(content, this);
			}
		}, isAllowFromCache ? 500
				: 504);
	}

	/**
	 * Holds the last matching ad found; it stays null until one arrives and is kept across
	 * refreshes.
	 */
	public StrategyPicGroup mListBigYeAd;// 列表广告

	/***
	 * 加载连接互动广告
	 */
	private void loadGoodYe() {
		AdvertisingManager2.AdDataCallBack adCallback = new AdvertisingManager2.AdDataCallBack() {

			@Override
			public void setGoodYeData(List<GoodYeParent> list) {
				// If several entries match the position name, the last one wins. REFRESH_AD is
				// posted even when none match, in which case addYeAdIntoList changes nothing.
				for (GoodYeParent adTest : list) {
					if (adTest.getGoodYe() != null && adTest.getGoodYe().getAdPositionName().equals("Z_news_banner_AD_0050")) {
						GoodYe yeAd = adTest.getGoodYe();
						mListBigYeAd = StrategyPicGroup.createFromYeAd(yeAd);
					}
				}
				msgHandler.sendEmptyMessage(1);

			}

			@Override
			public void setCmsData(List<CmsAdPositionModel> list) {
			}
		};
		
		AdvertisingManager2.requestAdGroup("Strategy_NewsList_AD_Group", mContext, 503, adCallback);
	}
	
	/**
	 * 处理刷新成功的数据
	 * 
	 * @param json
	 */
	private void onRefreshSucc(String json, final RequestManager.DataLoadListener listener) {
		Map<String, Object> datas = StrategyParser.newInstance().parseImageGroup(
				json);
		if (datas != null) {
			// A non-numeric "more" value counts as 0, which disables load-more.
			newsMore = Integer.valueOf(ToolUtil.isNumericAscii(datas.get("more")
					.toString()) ? datas.get("more").toString() : "0");
			mAlbumList = (List<StrategyPicGroup>) datas.get("dataList");
			lvFragmentAlbums.setPullLoadEnable(newsMore > 0);
			// An empty first page is not saved to the cache; it clears the adapter and shows empty
			// type 3.
			if (mAlbumList == null || mAlbumList.size() == 0) {
				listener.setShouldSaveCache(false);
				lvFragmentAlbums.stopRefresh();
				adapterAlbums.clearAllAndRefresh();
				vFragmentEmptyView
						.setEmptyType(3);
			} else {
				lvFragmentAlbums.stopRefresh();
				// A refresh replaces the rows rather than appending them. REFRESH_AD is then
				// posted so the ad is inserted again into the new list.
				adapterAlbums.clearAll();
				adapterAlbums.addMoreData(mAlbumList);
				// 保存加载下一页的参数
				pts = mAlbumList.get(mAlbumList.size() - 1).getOrderts();
				
				msgHandler.sendEmptyMessage(1);

			}
		} else {
			lvFragmentAlbums.stopRefresh();
			lvFragmentAlbums.setPullLoadEnable(false);
			vFragmentEmptyView.setEmptyType(3);
			if(adapterAlbums != null)
				adapterAlbums.clearAllAndRefresh();
		}
	}

	/**
	 * 处理点击加载更多成功的数据
	 * 
	 * @param json
	 */
	private void onLoadMoreSucc(String json, final RequestManager.DataLoadListener listener) {
		// 解析数据
		Map<String, Object> datas = StrategyParser.newInstance().parseImageGroup(
				json);
		if (datas != null) {
			newsMore = Integer.valueOf(ToolUtil.isNumericAscii(datas.get("more")
					.toString()) ? datas.get("more").toString() : "0");
			List<StrategyPicGroup> albumList = (List<StrategyPicGroup>) datas
					.get("dataList");
			// An empty page is not cached and turns load-more off until the next refresh.
			if (albumList == null || albumList.size() == 0) {
				listener.setShouldSaveCache(false);
				lvFragmentAlbums.stopLoadMore();
				lvFragmentAlbums.setPullLoadEnable(false);
			} else {
				// 添加数据
				pts = albumList.get(albumList.size() - 1).getOrderts();
				lvFragmentAlbums.stopLoadMore();
				lvFragmentAlbums.setPullLoadEnable(newsMore > 0);
				adapterAlbums.addMoreData(albumList);
				adapterAlbums.notifyDataSetChanged();
			}
		} else {
			lvFragmentAlbums.stopLoadMore();
			lvFragmentAlbums.setPullLoadEnable(false);
		}
	}

	/** 请求加载更多 **/
	private void sendRequest2LoadMore() {
		// Continues from pts; load-more always uses mode 504.
		RequestManager.Request iamgeRequest = RequestBuilder.getStrategyImageGroupsRequest(
				strategyId, menuId, listSize + "", pts);
		// 发起请求
		dm.requestData(iamgeRequest, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				onLoadMoreSucc(content, this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				// A failed page is not cached, and load-more stays enabled so the user can retry.
				setShouldSaveCache(false);
				lvFragmentAlbums.stopLoadMore();
				// 刷新数据失败提示
				UIHelper.toast(mContext, error);
			}

			@Override
			public void onCacheLoaded(String content) {
				onLoadMoreSucc(content, this);
			}
		}, 504);
	}

	private static final int REFRESH_AD = 1;

	/**
	 * 接收handler相关消息
	 * 
	 */
	private class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_AD:
				// Inserts into the adapter's own list, then notifies the adapter so the row
				// appears.
				addYeAdIntoList(mListBigYeAd,adapterAlbums.getList());
				adapterAlbums.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public ScrollableHeader.HeaderObject getHeaderObject() {
		// This page supplies no header object of its own.
		return null;
	}

	@Override
	public void onPageResume() {
		
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

}
