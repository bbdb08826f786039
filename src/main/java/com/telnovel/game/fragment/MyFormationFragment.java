/*
 * Shows the user's formation list as a pull-to-refresh, paged list, fetching page N of 20 items
 * from the server. onResume calls loadData, which checks how old the cached first page is. If it
 * is too old, loadData starts a refresh; if not, it only adjusts the load-more footer. Each
 * refresh or load-more installs a new listener in lastRequestDataLoadListener, and callbacks from
 * older listeners are ignored, so only the latest request changes the list. Results are parsed and
 * then posted to mFragmentHandler, which stops the indicators, hands formationList to the adapter
 * and switches the empty view between loading, error and no-data.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.R;
import com.telnovel.game.adapt.FormationListAdapter;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.FormationListParser;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**我的游戏库阵型Fragment<br>
 * 
 */
public class MyFormationFragment extends Fragment {
	public static final String TAG = "FormationFragment";
	private static final int PAGE_SIZE = 20;// 每页显示条数
	/**
	 * Age limit in milliseconds for the cached first page; in loadData a cache stamped 1500 ms ago
	 * exceeds 1000 and forces a refresh.
	 */
	private static final long CACHEOUTTIME = 1000;

	/**
	 * Message codes handled by mFragmentHandler; for MSG_DATA_LOAD_FAIL, arg1 tells a request
	 * error (1) from an empty page (2).
	 */
	private static final int MSG_DATA_REFRESH_SUCCESS = 1;// 刷新数据成功
	private static final int MSG_DATA_REFRESH_FAIL = 2;// 刷新数据fail
	private static final int MSG_DATA_LOAD_SUCCESS = 3;// 加载更多
	private static final int MSG_DATA_LOAD_FAIL = 4;// 加载更多失败

	private FragmentActivity mActivity;// 父Activity
	private FormationListAdapter adapterFormation;
	private XListView lvFragmentFormation;// 阵型列表
	private NormalEmptyView vFragmentEmptyView;// 加载视图
	/**
	 * onRefreshSucc replaces this whole object with a newly parsed list while onLoadMoreSucc
	 * appends to it, so the handler passes it to the adapter with setData after each message.
	 */
	private ArrayList<FormationBean> formationList = new ArrayList<FormationBean>();
	private XListView.IXListViewListener mXListViewListener;// 列表更新监听器

	/**
	 * Set by loadData just before startRefresh so onRefresh can tell an automatic refresh from a
	 * user pull; the next onRefresh clears it.
	 */
	private boolean isAutoRefresh = false;
	private FormationListParser formationListParser;
	/**
	 * 1-based number of the last page shown; every refresh resets it to 1 and a load-more only
	 * advances it once its page has arrived.
	 */
	private int pageNow = 1;// 默认加载第一页

	private HashMap<String, String> headers;// HTTP请求附加头

	/**
	 * Each callback compares itself with this field, so starting a new request makes any earlier
	 * request's results be dropped, e.g. a load-more still running when a refresh begins.
	 */
	private RequestManager.DataLoadListener lastRequestDataLoadListener;// 正在准备进行和正在进行的请求对应的监听器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// The adapter is created here, before any view exists, so onResume can notify it and
		// onCreateView can attach it.
		adapterFormation = new FormationListAdapter(mActivity, formationList);

		mXListViewListener = new XListView.IXListViewListener() {

			@Override
			public void onRefresh(XListView v) {
				if (isAutoRefresh) {
					isAutoRefresh = false;
					// 刷新列表，不允许从缓存中读取数据
					sendRequest2RefreshList(false);
				} else {
					// 刷新列表，不允许从缓存中读取数据
					sendRequest2RefreshList(false);
				}
			}

			@Override
			public void onLoadMore(XListView v) {
				// 加载更多
				sendRequest2LoadMore();
			}
		};
		formationListParser = new FormationListParser();

		// 格式化下Http头
		headers = UploadRequestHeader.getRequestHeaders(DBUtil3X
				.getLoginedUser());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_formation, null);
		vFragmentEmptyView = (NormalEmptyView) view
				.findViewById(R.id.mobile_empty_view);
		vFragmentEmptyView.setEmptyType(3);// 无数据
		// Tapping the empty view reruns loadData, so the user can retry after an error or an empty
		// result.
		vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		lvFragmentFormation = (XListView) view
				.findViewById(R.id.listview_formation);
		lvFragmentFormation.setPullRefreshEnable(true);
		lvFragmentFormation.setPullLoadEnable(true);
		lvFragmentFormation.setScrollable(true);
		lvFragmentFormation.setXListViewListener(mXListViewListener);
		lvFragmentFormation.setAdapter(adapterFormation);
		// The list shows vFragmentEmptyView whenever the adapter has no rows; its type is switched
		// to loading here until the first response.
		lvFragmentFormation.setEmptyView(vFragmentEmptyView);
		vFragmentEmptyView.setEmptyType(1);// 加载中
		adapterFormation.notifyDataSetChanged();

		lvFragmentFormation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int headerViewsCount = lvFragmentFormation
						.getHeaderViewsCount();// 获得头的个数
				L.i(TAG, "setOnItemClickListener headerViewsCount is "
						+ headerViewsCount);
				L.i(TAG, "setOnItemClickListener position is " + position);

				// Clicks on header rows are ignored; for other rows the header count is subtracted
				// to index formationList, e.g. with one header, position 3 maps to
				// formationList.get(2).
				if (position >= headerViewsCount) {
					FormationBean aFormationBean = formationList
							.get(position - headerViewsCount);
					onAlbumClicked(aFormationBean, position);
				}
			}
		});
		L.i(TAG, "onCreateView");
		return view;
	}

	private void loadData() {
		// Does nothing until onCreateView has created the list view, since both onResume and the
		// empty-view click lead here.
		if (lvFragmentFormation != null) {
			pageNow = 1;

			// This request is built only to look up its cache time and is not sent from here.
			RequestManager.Request request = RequestBuilder.getMyOriginalListRequest(2, pageNow, PAGE_SIZE);

			long ct = RequestManager.getInstance(mActivity).getCacheTime(
					request);

			L.e(TAG, "onPageResume,sid= ???" + ",albumSize="
					+ formationList.size() + ",ct=" + ct);

			// 缓存过期时以下拉刷新的方式强制刷新
			if (System.currentTimeMillis() - ct > CACHEOUTTIME) {
				L.i("获取阵型列表," + ct + "," + formationList.size());
				isAutoRefresh = true;
				// The refresh is driven through the list view's refresh UI, with isAutoRefresh
				// marking it as automatic rather than user-pulled.
				lvFragmentFormation.startRefresh();
			} else {
				// 缓存未过期时不重新刷新数据，直接使用上一次的数据
				if (formationList.size() == 0) {
					sendRequest2RefreshList(false);
				} else if (formationListParser.total <= pageNow * PAGE_SIZE) {
					lvFragmentFormation.setPullLoadEnable(false);
				} else {
					lvFragmentFormation.setPullLoadEnable(true);
				}
			}
		}
	}

	/**
	 * 向服务器申请刷新列表数据<br>
	 * 允许时可从缓存中加载已有数据后再以网络下载结果刷新
	 * 
	 * @param isAllowFromCache 是否允许先从缓存读取
	 */
	private void sendRequest2RefreshList(boolean isAllowFromCache) {
		// Shows the loading state and resets paging, because the page-1 response replaces the
		// whole list.
		vFragmentEmptyView.setEmptyType(1);// 加载中
		pageNow = 1;
		RequestManager.Request request = RequestBuilder.getMyOriginalListRequest(2, pageNow, PAGE_SIZE);
		lastRequestDataLoadListener = new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				L.e(TAG, "onSuccess" + this);
				// Results from a listener that is no longer the latest are discarded.
				if (this == lastRequestDataLoadListener) {
					onRefreshSucc(content, this);
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (this == lastRequestDataLoadListener) {
					// UI changes are posted to mFragmentHandler so they run on the thread that
					// created the fragment, not inside the network callback.
					mFragmentHandler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
					if (mActivity != null) {
						UIHelper.toast(mActivity, error);
					}
					L.e("拉取图册数据失败!!!,EMPTY_TYPE_ERROR" + this);
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				L.e(TAG, "onCacheLoaded" + "," + this);
				if (this == lastRequestDataLoadListener) {
					onRefreshSucc(content, this);
				}
			}
		};

		L.i(TAG, "send request get albumlist,isAllowFromCache is "
				+ isAllowFromCache);
		// 500: 先读缓存再请求网络；504: 只请求网络
		RequestManager.getInstance(mActivity).requestData(
				request,
				lastRequestDataLoadListener,
				isAllowFromCache ? 500
						: 504, headers);

	}

	/**
	 * 向服务器申请刷新加载更多的数据, 图册列表<br>
	 * 不尝试从缓存中获取数据
	 */
	private void sendRequest2LoadMore() {
		// The page advances only when its data arrives, and the total check on success uses this
		// new value.
		final int page = pageNow + 1;
		RequestManager.Request request = RequestBuilder.getMyOriginalListRequest(2, page, PAGE_SIZE);
		lastRequestDataLoadListener = new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				if (this == lastRequestDataLoadListener) {
					// Both success and cache delivery commit the new page before appending, so the
					// footer check in onLoadMoreSucc uses the advanced page.
					pageNow = page;
					onLoadMoreSucc(content, this);
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (this == lastRequestDataLoadListener) {
					// A failed load-more asks that no cache be kept and posts arg1 = 1, which only
					// stops the footer spinner and leaves load-more enabled for a retry.
					setShouldSaveCache(false);
					// arg1 = 1: 加载出错
					mFragmentHandler.sendMessage(mFragmentHandler
							.obtainMessage(MSG_DATA_LOAD_FAIL,
									1, 0));
					if (mActivity != null) {
						UIHelper.toast(mActivity, error);
					}
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				if (this == lastRequestDataLoadListener) {
					pageNow = page;
					onLoadMoreSucc(content, this);
				}
			}
		};

		RequestManager.getInstance(mActivity).requestData(request,
				lastRequestDataLoadListener,
				504, headers);

	}

	private void onAlbumClicked(FormationBean formationBean, int position) {
		// Only items with status 1 open the detail screen; clicks on any other item do nothing.
		if (formationBean.getStatus() == 1) {
			// 启动详情
			String newId = String.valueOf(formationBean.getId());
			PageCtrl.startNewsDetail2Activity(mActivity, newId,
					formationBean.getTitle(),
					getString(R.string.formation), formationBean.getBigCover(),
					formationBean.getPhotoUrlList());
		}
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter, which the fragment keeps, from the list view that is discarded
		// with this view.
		lvFragmentFormation.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapterFormation != null) {
			adapterFormation.notifyDataSetChanged();
		}
		// Every resume re-checks the cache age, so returning more than one second later triggers a
		// refresh.
		loadData();

	}

	private Handler mFragmentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_REFRESH_SUCCESS: {

				// Example: total 20 with pageNow 1 gives 20 <= 20, so load-more is turned off;
				// total 21 keeps it on.
				if (formationListParser.total <= pageNow * PAGE_SIZE) {
					lvFragmentFormation.setPullLoadEnable(false);
				} else {
					lvFragmentFormation.setPullLoadEnable(true);
				}

				lvFragmentFormation.stopRefresh();
				L.e(TAG, "handleMessage,albumList.size="
						+ formationList.size());
				// Needed because onRefreshSucc swapped formationList for a new object that the
				// adapter does not hold yet.
				adapterFormation.setData(formationList);
				// After a refresh with no items the empty view moves from loading to no-data;
				// otherwise it keeps the loading type while rows are shown.
				if (formationList.size() == 0) {
					vFragmentEmptyView.setEmptyType(3);// 无数据
				}
				adapterFormation.notifyDataSetChanged();
				break;
			}
			case MSG_DATA_REFRESH_FAIL: {
				lvFragmentFormation.stopRefresh();
				vFragmentEmptyView.setEmptyType(2);// 出错
				adapterFormation.notifyDataSetChanged();
				break;
			}
			case MSG_DATA_LOAD_SUCCESS: {
				lvFragmentFormation.stopLoadMore();
				adapterFormation.setData(formationList);
				adapterFormation.notifyDataSetChanged();
				break;
			}
			case MSG_DATA_LOAD_FAIL: {

				lvFragmentFormation.stopLoadMore();
				// arg1 = 2: 没有更多数据
				if (msg.arg1 == 2) {
					lvFragmentFormation.setPullLoadEnable(false);
				}
				break;
			}

			}
		}

	};

	/**
	 * 下载或读取缓存获取数据后的回调<br>
	 * 此时应该更新回显UI
	 * 
	 * @param json
	 */
	private void onRefreshSucc(String json, RequestManager.DataLoadListener listener) {
		// The parsed list replaces formationList outright; an empty result tells the listener not
		// to save this response to cache.
		formationList = formationListParser.parseToFormationList(json,
				mActivity);
		L.d(TAG, "onRefreshSucc," + formationList.size());
		if (formationList.size() == 0) {
			listener.setShouldSaveCache(false);
		}
		mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(
				MSG_DATA_REFRESH_SUCCESS, formationList));
	}

	/**
	 * 下载或读取缓存获取数据后的回调<br>
	 * 此时应该更新回显UI
	 * 
	 * @param json
	 */
	private void onLoadMoreSucc(String json, RequestManager.DataLoadListener listener) {
		ArrayList<FormationBean> list = formationListParser
				.parseToFormationList(json, mActivity);
		// A null or empty page counts as end of data and posts arg1 2, which turns load-more off
		// in the handler.
		if (list == null || list.size() == 0) {
			mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(
					MSG_DATA_LOAD_FAIL, 2, 0));
			listener.setShouldSaveCache(false);
		} else {
			formationList.addAll(list);
			mFragmentHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
		}
		// Uses pageNow already advanced by the caller, e.g. total 45 after page 3 gives 45 <= 60,
		// so load-more is switched off.
		if (formationListParser.total <= pageNow * PAGE_SIZE) {
			lvFragmentFormation.setPullLoadEnable(false);
		} else {
			lvFragmentFormation.setPullLoadEnable(true);
		}

	}
}
