/*
 * Shows one paged, pull-to-refresh list of MhwBean items for the type passed in its arguments, and
 * opens MhwDetailActivity with the tapped item's id. onInitRequest, onRefresh and onLoadMore set
 * the page and the isRefresh and isLoadMore flags, then call requestListData. updateView merges
 * each parsed page into mDatas: a refresh clears mDatas before adding, and a load-more appends and
 * turns off further loading when a page comes back empty. Callbacks that arrive when getActivity()
 * is null do nothing.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.MainApplication;
import com.telnovel.game.MhwDetailActivity;
import com.telnovel.game.R;
import com.telnovel.game.adapt.MhwListAdapter;
import com.telnovel.game.bean.MhwBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.List;

public class MhwListFragment extends FlippingHeaderFragment implements XListView.IXListViewListener {

	public static final String TAG = "MhwListFragment";
	
	public static final String REQ_TYPE = "mhw_type";
	public static final String REQ_TITLE = "mhw_title";

	/**
	 * 1000 * 60 * 30 = 1,800,000 milliseconds, compared in requestListData against the age of the
	 * request's cache.
	 */
	private static final long CACHEOUTTIME = 1000 * 60 * 30; //缓存时间半个小时
	private long cacheTime = 0;
	private Context mContext;
	private RequestManager dm;
	/** UI */
	private XListView mListView = null;

	private MhwListAdapter mAdapter = null;
	/** 是刷新加载还是更多加载 */
	private boolean isRefresh = false; // 用于判断是否是下拉刷新
	private boolean isLoadMore = false; // 用于判断是否是加载更多
	/** 请求参数 */
	private String mhwType = "";
	private String title = "";
	/** 数据源 */
	private List<MhwBean> mDatas = null;

	private NormalEmptyView vEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			mhwType = bundle.getString(REQ_TYPE);
			title = bundle.getString(REQ_TITLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mhw_list, container, false);
		mListView = (XListView) view.findViewById(R.id.dataLv);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// 列表首项是下拉刷新头部，数据位置需减一
				String receiveId = mDatas.get(position - 1).getId();
				Intent intent = new Intent (getActivity(),MhwDetailActivity.class);
				intent.putExtra("request_id", receiveId);
				startActivity(intent);
			}
		});
		vEmptyView = (NormalEmptyView) view.findViewById(R.id.emptyView);
		vEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onInitRequest();
			}
		});
		initData();
		return view;
	}

	protected void initData() {
		mDatas = new ArrayList<MhwBean>();
		mAdapter = new MhwListAdapter(getActivity());
		mAdapter.setList(mDatas);
		mListView.setAdapter(mAdapter);
		mListView.setCacheTime(cacheTime);
		dm = RequestManager.getInstance(mContext);
		onInitRequest();
	}


	/** 分页 */
	private int mCurrentPage = 1;

	public void requestListData() {
		RequestManager.Request req = RequestBuilder.getMhwRequest(null, mhwType, mCurrentPage);
		boolean isLoadFromCache = false;
		cacheTime = dm.getCacheTime(req);
		// A cache younger than CACHEOUTTIME selects cache loading. For example, a cache saved 10
		// minutes ago sends 500 as the last request argument, unless this is a pull refresh, which
		// always sends 504.
		if (System.currentTimeMillis() - cacheTime < CACHEOUTTIME) {
			//如果缓存没有过期则从本地取数据
			isLoadFromCache = true;
		}
		dm.requestData(req, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				if (getActivity() != null) {
					// A fresh response stores the current time both as the cache time and as the
					// list's last successful refresh time.
					setShouldSaveCache(true);
					cacheTime = System.currentTimeMillis();
					mListView.setCacheTime(cacheTime);
					mListView.setSuccRefreshTime(cacheTime);
					updateView(content);
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (getActivity() != null) {
					setShouldSaveCache(false);
					vEmptyView.setEmptyType(2);
					UIHelper.toast(mContext, error);
					if (isRefresh)
						mListView.stopRefresh();
					if (isLoadMore) {
						mListView.stopLoadMore();
						mCurrentPage--;
					}
					// Both flags are cleared so the next response does not stop an indicator that
					// is no longer running.
					isRefresh = false;
					isLoadMore = false;
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				if (getActivity() != null) {
					setShouldSaveCache(true);
					// Cached content takes its time from the inherited getCacheTime() and leaves
					// the last successful refresh time unchanged.
					cacheTime = getCacheTime();
					mListView.setCacheTime(cacheTime);
					updateView(content);
				}
			}

			@Override
			public boolean onPreCheck(String content) {
				return true;
			}

		}, isLoadFromCache && !isRefresh ? 500 : 504);
	}

	/** 更新视图，当请求回来的时候被调用 */
	public void updateView(String content) {
		List<MhwBean> newDatas = StrategyParser.newInstance().parseMhwList(content);
		// The empty view appears only when the parse returns null and nothing is loaded yet; a
		// null page with existing rows goes to the else branch and keeps them.
		if (newDatas == null && mDatas.size() == 0) {
			vEmptyView.setVisibility(View.VISIBLE);
			vEmptyView.setEmptyType(3);
			if (isRefresh)
				mListView.stopRefresh();
			if (isLoadMore)
				mListView.stopLoadMore();
			isRefresh = false;
			isLoadMore = false;
		} else {
			// Old rows are cleared only once a response arrives, so a failed refresh keeps the
			// current list on screen.
			if (isRefresh) {
				mDatas.clear();
				mListView.stopRefresh();
			}
			if (isLoadMore) {
				mListView.stopLoadMore();
				// 判断是否还有下一页数据
				mListView.setPullLoadEnable(newDatas != null && newDatas.size() > 0);
			}
			if (newDatas != null) {
				mDatas.addAll(newDatas);
			}
			mAdapter.notifyDataSetChanged();
			vEmptyView.setVisibility(View.GONE);
			isRefresh = false;
			isLoadMore = false;
		}
	}

	@Override
	public ScrollableHeader.HeaderObject getHeaderObject() {
		return null;
	}

	@Override
	public void onPageResume() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		BIStatistics.setEvent("2级Tab-" + MainApplication.currentTabName + title, null);
		EventReporter2.onPageStart(getActivity(),
				MainApplication.currentTabName + "/" + title,  null);
	}

	public void onInitRequest() {
		// Starts again from page 1 and sets empty type 1 while loading; isRefresh is left as it
		// is.
		mCurrentPage = 1;
		vEmptyView.setEmptyType(1);
		requestListData();
	}

	@Override
	public void onRefresh(XListView view) {
		isRefresh = true; //用于判断是否刷新
		isLoadMore = false;
		mCurrentPage = 1;
		// Load-more is turned on again, since an earlier empty page may have turned it off.
		mListView.setPullLoadEnable(true);
		requestListData();
	}

	@Override
	public void onLoadMore(XListView view) {
		isRefresh = false; //用于判断是否刷新
		isLoadMore = true;
		// The page is incremented before the request and is rolled back on failure, so the
		// next load-more asks for that page again.
		mCurrentPage++;
		requestListData();
	}

}
