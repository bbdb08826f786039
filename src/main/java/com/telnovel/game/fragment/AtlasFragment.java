/*
 * Shows a paged list of formation entries in a pull-to-refresh list and opens a detail page when
 * an entry is tapped. loadData checks how old the cached first page is and then starts a refresh,
 * loads page one, or only updates the load-more switch. Refresh and load-more requests go through
 * RequestManager, and their callbacks parse the JSON and post messages to mFragmentHandler, which
 * updates the list view and adapter. formationList, pageNow and lastRequestDataLoadListener are
 * shared by these paths, and only the listener stored last may apply its result. After a page
 * arrives, a second request fetches comment counts and merges them into formationList.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.R;
import com.telnovel.game.adapt.MyFormationListAdapter;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.FormationListParser;
import com.telnovel.game.shouyougame.parser.CYCommentCountsParser;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阵型图攻略
 */
public class AtlasFragment extends Fragment {
	public static final String		TAG					= "AtlasFragment";
	private static final int		MSG_DATA_REFRESH_SUCCESS	= 1;
	private static final int		MSG_DATA_REFRESH_FAIL		= 2;
	private static final int		MSG_DATA_LOAD_SUCCESS		= 3;
	private static final int		MSG_DATA_LOAD_FAIL			= 4;
	private static final int		PAGE_SIZE					= 20;
	/**
	 * loadData compares the age of the cached first page against this many milliseconds to decide
	 * whether to refresh.
	 */
	private static final long	 CACHEOUTTIME				= 1000L;	//1秒

	private XListView				lvFragmentFormation;
	private MyFormationListAdapter	adapterFormation;
	private XListView.IXListViewListener	mXListViewListener;
	/**
	 * Identity of the newest list request; each callback compares itself to this and drops its
	 * result once a later refresh or load-more has replaced it.
	 */
	private RequestManager.DataLoadListener lastRequestDataLoadListener;
	private FormationListParser	formationListParser;
	/**
	 * Time of the first-page data: the current time on a network success, or the cache's own time
	 * when the content came from cache; passed to the list view for display.
	 */
	private long				cacheTime;

	private NormalEmptyView 			vFragmentEmptyView;
	private FragmentActivity		mActivity;
	/**
	 * Set by loadData just before startRefresh so the next onRefresh allows cached data; onRefresh
	 * clears it, so a manual pull requests with cache disallowed.
	 */
	private boolean				isAutoRefresh				= false;

	/** 阵型图列表 */
	private ArrayList<FormationBean>			formationList				= new ArrayList<FormationBean>();

	/** 当前页 */
	private int					pageNow						= 1;

	/** 阵型图详情title */
	private String				mActivityDetailTitle			= "";

	/**
	 * Applies request results to the views; the request callbacks only post messages here. A
	 * refresh-success message carries the list as its object, but the handler reads the field
	 * formationList instead.
	 */
	private Handler				mFragmentHandler				= new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//刷新成功
			case MSG_DATA_REFRESH_SUCCESS:
				EventReporter2.onPageStart(mActivity, "原创中心页/图集攻略", null);
				// Load-more stays enabled only while items remain: with total 45 and pageNow 2, 40
				// < 45 keeps it on; at pageNow 3, 60 >= 45 turns it off.
				if (formationListParser.total <= pageNow * PAGE_SIZE)
					lvFragmentFormation.setPullLoadEnable(false);
				else
					lvFragmentFormation.setPullLoadEnable(true);

				lvFragmentFormation.stopRefresh();
				L.e(TAG, "handleMessage,albumList.size=" + formationList.size());
				adapterFormation.setData(formationList);
				if (formationList.size() == 0) {
					vFragmentEmptyView.setEmptyType(3);
				}
				adapterFormation.notifyDataSetChanged();
				
				//下面加载评论
				sendCommentCountsRequest(true, formationList);

				break;
			//刷新失败
			case MSG_DATA_REFRESH_FAIL:
				lvFragmentFormation.stopRefresh();
				vFragmentEmptyView.setEmptyType(2);
				adapterFormation.notifyDataSetChanged();
				break;
			//加载更多数据成功
			case MSG_DATA_LOAD_SUCCESS:
				lvFragmentFormation.stopLoadMore();
				adapterFormation.setData(formationList);
				adapterFormation.notifyDataSetChanged();
				break;

			//加载更多数据失败
			case MSG_DATA_LOAD_FAIL: {
				lvFragmentFormation.stopLoadMore();
				//没有更多数据了
				if (msg.arg1 == 2)
					lvFragmentFormation.setPullLoadEnable(false);
			}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventReporter2.onPageStart(mActivity, "原创中心页/图集攻略", null);
		mActivity = getActivity();
		adapterFormation = new MyFormationListAdapter(mActivity, formationList);
		// Both list gestures are routed to the request methods; refresh uses isAutoRefresh to
		// choose whether cached data is allowed.
		mXListViewListener = new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView listView) {
				if (isAutoRefresh) {
					isAutoRefresh = false;
					sendRequest2RefreshList(true);
				} else {
					sendRequest2RefreshList(false);
				}
			}

			@Override
			public void onLoadMore(XListView listView) {
				sendRequest2LoadMore();
			}
		};

		formationListParser = new FormationListParser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_formation, null);

		vFragmentEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
		vFragmentEmptyView.setEmptyType(3);
		vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadData();
			}
		});

		lvFragmentFormation = (XListView) view.findViewById(R.id.listview_formation);
		lvFragmentFormation.setPullRefreshEnable(true);
		lvFragmentFormation.setPullLoadEnable(true);
		lvFragmentFormation.setScrollable(true);
		lvFragmentFormation.setXListViewListener(mXListViewListener);
		lvFragmentFormation.setAdapter(adapterFormation);
		lvFragmentFormation.setEmptyView(vFragmentEmptyView);
		vFragmentEmptyView.setEmptyType(1);
		adapterFormation.notifyDataSetChanged();

		lvFragmentFormation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 获取Header View数据
				int headerViewsCount = lvFragmentFormation.getHeaderViewsCount();
				L.i(TAG, "setOnItemClickListener headerViewsCount is " + headerViewsCount);
				L.i(TAG, "setOnItemClickListener position is " + position);

				// 防止越界问题
				if (position >= headerViewsCount && position - headerViewsCount < formationList.size()) {
					onAlbumClicked(formationList.get(position - headerViewsCount), position);
				}
			}
		});

		L.i(TAG, "onCreateView");
		loadData();

		return view;
	}

	/**
	 * Called from onCreateView and from a tap on the empty view; it does nothing before the list
	 * view exists.
	 */
	private void loadData() {
		if (lvFragmentFormation != null) {
			pageNow = 1;
			/**
			 * 第一页缓存超过CACHEOUTTIME就重新刷新数据
			 */
			long ct = RequestManager.getInstance(mActivity).getCacheTime(
					RequestBuilder.getOriginalListRequest(1, pageNow, PAGE_SIZE));
			L.e(TAG, "onPageResume,sid= ???" + ",albumSize=" + formationList.size() + ",ct=" + ct);
			// A first-page cache older than CACHEOUTTIME starts a pull refresh; otherwise an empty
			// list is loaded with cache allowed, and a filled list only gets its load-more switch
			// recomputed.
			if (System.currentTimeMillis() - ct > CACHEOUTTIME) {
				L.i("获取阵型列表," + ct + "," + formationList.size());
				isAutoRefresh = true;
				lvFragmentFormation.startRefresh();
			} else {
				if (formationList.size() == 0) {
					sendRequest2RefreshList(true);
				} else {
					if (formationListParser.total <= pageNow * PAGE_SIZE)
						lvFragmentFormation.setPullLoadEnable(false);
					else
						lvFragmentFormation.setPullLoadEnable(true);
				}
			}
			lvFragmentFormation.setCacheTime(cacheTime);
		}
	}

	/**
	 * 向服务器请求阵型列表
	 * 
	 * @param isAllowFromCache 是否允许使用缓存数据
	 */
	private void sendRequest2RefreshList(boolean isAllowFromCache) {
		// 显示进度提示
		vFragmentEmptyView.setEmptyType(1);

		// 新开始刷新，需要将页码设为1
		pageNow = 1;

		RequestManager.Request request = RequestBuilder.getOriginalListRequest(1, pageNow, PAGE_SIZE);
		lastRequestDataLoadListener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				L.e(TAG, "onSuccess" + this);
				// Stale callbacks are dropped, so a slow older response cannot overwrite a newer
				// list.
				if (this == lastRequestDataLoadListener) {
					cacheTime = System.currentTimeMillis();
					lvFragmentFormation.setSuccRefreshTime(cacheTime);
					onRefreshSucc(content, this);
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (this == lastRequestDataLoadListener) {
					mFragmentHandler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);

					if (mActivity != null)
						UIHelper.toast(mActivity, error);
					L.e("拉取图册数据失败!!!,EMPTY_TYPE_ERROR" + this);
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				L.e(TAG, "onCacheLoaded," + this);
				if (this == lastRequestDataLoadListener) {
					cacheTime = getCacheTime();
					lvFragmentFormation.setCacheTime(cacheTime);
					onRefreshSucc(content, this);
				}
			}
		};

		L.i(TAG, "send request get albumlist,isAllowFromCache is " + isAllowFromCache);

		RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, isAllowFromCache ? 500 : 504);
	}

	/**
	 * 向服务器请求加载更多
	 */
	private void sendRequest2LoadMore() {
		// The page number is raised before building the request so it asks for the next page; the
		// failure path lowers it again.
		pageNow++;

		RequestManager.Request request = RequestBuilder.getOriginalListRequest(1, pageNow, PAGE_SIZE);
		lastRequestDataLoadListener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (this == lastRequestDataLoadListener)
					onLoadMoreSucc(content, this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (this == lastRequestDataLoadListener) {
					// 加载失败，页码回退以便重试同一页
					pageNow--;
					// The failed response is marked not to be cached on this listener.
					setShouldSaveCache(false);
					mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));

					if (mActivity != null)
						UIHelper.toast(mActivity, error);
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				if (this == lastRequestDataLoadListener) {
					onLoadMoreSucc(content, this);
				}
			}
		};

		// Load-more always passes 504, unlike refresh, whose value depends on isAllowFromCache.
		RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, 504);
	}

	public void setActivityDetailTitle(String title) {
		mActivityDetailTitle = title;
	}

	/**
	 * 阵型图点击处理
	 */
	private void onAlbumClicked(FormationBean formationBean, int position) {
		EventReporter2.onPageStart(getActivity(), "原创中心页/图集攻略/详情页", null);

		// PageCtrl takes the id as a string, so the numeric id is converted first.
		String newId = String.valueOf(formationBean.getId());
		PageCtrl.startNewsDetail2Activity(mActivity, newId
				, formationBean.getTitle(), mActivityDetailTitle, formationBean.getBigCover()
				, formationBean.getPhotoUrlList());
	}

	@Override
	public void onDestroyView() {
		// The fragment and adapter outlive this view, so the adapter is detached from the list
		// view being destroyed.
		lvFragmentFormation.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapterFormation != null)
			adapterFormation.notifyDataSetChanged();
	}

	private void onRefreshSucc(String json, RequestManager.DataLoadListener listener) {
		// The field is replaced by a new list object; the adapter only sees it when the handler
		// calls setData.
		formationList = formationListParser.parseToFormationList(json, mActivity);
		L.d(TAG, "onRefreshSucc," + formationList.size());
		// An empty first page is marked not to be cached, so the next request does not reuse it.
		if (formationList.size() == 0) {
			listener.setShouldSaveCache(false);
		}
		mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, formationList));
	}

	private void onLoadMoreSucc(String json, RequestManager.DataLoadListener listener) {
		ArrayList<FormationBean> moreFormationList = formationListParser.parseToFormationList(json, mActivity);
		if (moreFormationList == null || 0 == moreFormationList.size()) {
			mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
			listener.setShouldSaveCache(false);
		} else {
			// Comment counts are requested only for the new page, before it is appended to the
			// full list.
			sendCommentCountsRequest(true, moreFormationList);
			formationList.addAll(moreFormationList);
			mFragmentHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
		}

		// The load-more switch is recomputed with the already-raised pageNow, by the same rule as
		// in the handler.
		if (formationListParser.total <= pageNow * PAGE_SIZE)
			lvFragmentFormation.setPullLoadEnable(false);
		else
			lvFragmentFormation.setPullLoadEnable(true);
	}
	
	
	/**
	 * Rebuilt on every comment-count request and read again by that request's success callback
	 * when it builds the parser.
	 */
	private String topicResourceIds = "";
	private void sendCommentCountsRequest(boolean isIgnoreCache, final ArrayList<FormationBean> mDataList) {
		if (mDataList == null || mDataList.size() <= 0) {
			return;
		}

		// 为了取得评论数，需要组合id参数
		topicResourceIds = "";
		// Ids 7 and 9 produce "strategy_photos_comment_key_id_7,strategy_photos_comment_key_id_9";
		// the trailing comma is cut below.
		for (FormationBean formationBean : mDataList) {
			topicResourceIds += "strategy_photos_comment_key_id_" + formationBean.getId() + "";
			topicResourceIds += ",";
		}
		if (!TextUtils.isEmpty(topicResourceIds)) {
			topicResourceIds = topicResourceIds.substring(0, topicResourceIds.length() - 1);
		}

		// 构造请求
		int caheType = isIgnoreCache ? 503 : 504;
		JSONObject job = new JSONObject();
		try {
			L.e(TAG, "topicResourceIds  " + topicResourceIds);
			job.put("topic_source_id", topicResourceIds);
		} catch (JSONException e1) {
			L.e(TAG, "Json error when load comments, topicID: " + topicResourceIds);
		}

		// 回调对象
		RequestManager.DataLoadListener mLoadTopicListener = new RequestManager.DataLoadListener() {
			@Override
			public void onCacheLoaded(String content) {
				L.d(TAG, "sendCommentCountsRequest onCacheLoaded content = " + content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				L.d(TAG, "sendCommentCountsRequest onSuccess content = " + content);
				CYCommentCountsParser parse = new CYCommentCountsParser(topicResourceIds);
				JSONObject mJson = null;
				try {
					mJson = new JSONObject(content);
					// Counts are written into formationList, the full list, not only the items
					// this request was built from.
					parse.parseCommentData2(mJson, formationList);
					adapterFormation.setData(formationList);
					adapterFormation.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.d(TAG, "sendCommentCountsRequest onFailure errMsg = " + errMsg);
			}
		};

		// Sent with request type 304 and the JSON holding topic_source_id as its body.
		RequestManager.getInstance(mActivity).requestData(304, job.toString(), mLoadTopicListener, caheType);
	}
}
