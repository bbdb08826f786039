/*
 * Shows a paged list of formation entries in an XListView, with pull-to-refresh and pull-up
 * load-more backed by RequestManager. Request callbacks parse the JSON into formationList and post
 * messages to mFragmentHandler, which updates the adapter, the empty view and whether load-more is
 * enabled. Each new list request replaces lastRequestDataLoadListener, and every callback checks
 * that it is still that listener, so a stale response changes nothing. After a refresh or a
 * non-empty extra page, a second request fetches comment counts and merges them into the entries.
 * onCreate must run before onCreateView, because the views are wired to the adapter and listener
 * built there.
 */
package com.telnovel.game.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telnovel.game.R;
import com.telnovel.game.adapt.MyFormationListAdapter;
import com.telnovel.game.bean.FormationBean;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.net.RequestManager.DataLoadListener;
import com.telnovel.game.net.RequestManager.Request;
import com.telnovel.game.parse.FormationListParser;
import com.telnovel.game.shouyougame.parser.CYCommentCountsParser;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.XListView.IXListViewListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FormationFragment extends Fragment {
    public static final String TAG = "FormationFragment";
    /**
     * Age limit in milliseconds for cached page-one data: loadData forces a refresh once the cache
     * is more than one second old.
     */
    private static final long CACHEOUTTIME = 1000;
    /**
     * More pages exist while total > pageNow * PAGE_SIZE. For example, with a total of 45, page 2
     * covers 40 and keeps load-more on, while page 3 covers 60 and turns it off.
     */
    private static final int PAGE_SIZE = 20;
    private static final int MSG_DATA_REFRESH_SUCCESS = 1;
    private static final int MSG_DATA_REFRESH_FAIL = 2;
    private static final int MSG_DATA_LOAD_SUCCESS = 3;
    /**
     * For MSG_DATA_LOAD_FAIL, arg1 is 2 when the page came back empty, which disables load-more.
     * It is 1 on a network failure, which leaves load-more as it was.
     */
    private static final int MSG_DATA_LOAD_FAIL = 4;

    private FragmentActivity mActivity;
    private MyFormationListAdapter adapterFormation;
    private XListView.IXListViewListener mXListViewListener;
    private NormalEmptyView vFragmentEmptyView;
    private XListView lvFragmentFormation;

    /**
     * Set only by loadData just before startRefresh and cleared by the next onRefresh, so only
     * that one refresh allows cached data; a manual pull always passes false.
     */
    private boolean isAutoRefresh = false;

    private ArrayList<FormationBean> formationList = new ArrayList<FormationBean>();
    private FormationListParser formationListParser;
    /**
     * One-based index of the last page loaded. Refresh resets it to 1 and load-more increments it.
     */
    private int pageNow = 1;

    /**
     * Time of the data now shown: the clock at a network success, or the listener's cache time on
     * a cache hit. It is handed to the list view.
     */
    private long cacheTime;
    /**
     * Identity token for the newest list request; refresh and load-more share it, so starting one
     * makes the other's pending callbacks inert.
     */
    private DataLoadListener lastRequestDataLoadListener;

    private String mActivityDetailTitle = "";
    private Handler mFragmentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_REFRESH_SUCCESS:
                    EventReporter2.onPageStart(mActivity, "原创中心页/阵型截图", null);
                    // Same total-versus-loaded test as in onLoadMoreSucc, applied here to page
                    // one.
                    if (formationListParser.total <= pageNow * PAGE_SIZE) {
                        lvFragmentFormation.setPullLoadEnable(false);
                    } else {
                        lvFragmentFormation.setPullLoadEnable(true);
                    }
                    lvFragmentFormation.stopRefresh();
                    L.e(TAG, "handleMessage,albumList.size=" + formationList.size());
                    // onRefreshSucc replaces formationList with a new list, so the adapter must be
                    // given the new reference again.
                    adapterFormation.setData(formationList);
                    if (formationList.size() == 0)
                        vFragmentEmptyView.setEmptyType(3);
                    adapterFormation.notifyDataSetChanged();
                    // Comment counts are fetched for the whole refreshed list once it is
                    // displayed.
                    sendCommentCountsRequest(true, formationList);
                    break;
                case MSG_DATA_REFRESH_FAIL:
                    lvFragmentFormation.stopRefresh();
                    vFragmentEmptyView.setEmptyType(2);
                    adapterFormation.notifyDataSetChanged();
                    break;
                case MSG_DATA_LOAD_SUCCESS:
                    lvFragmentFormation.stopLoadMore();
                    adapterFormation.setData(formationList);
                    adapterFormation.notifyDataSetChanged();
                    break;
                case MSG_DATA_LOAD_FAIL:
                    lvFragmentFormation.stopLoadMore();
                    // Only an empty page (arg1 == 2) disables load-more; a failed request keeps it
                    // enabled so the user can retry.
                    if (msg.arg1 == 2)
                        lvFragmentFormation.setPullLoadEnable(false);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventReporter2.onPageStart(mActivity, "原创中心页/阵型截图", null);

        mActivity = getActivity();
        // The adapter starts on the initial empty list; later refreshes rebind it through setData.
        adapterFormation = new MyFormationListAdapter(mActivity, formationList);

        this.mXListViewListener = new IXListViewListener() {

            @Override
            public void onRefresh(XListView xListView) {
                // An auto refresh started by loadData may read the cache, while a manual pull
                // sends false and so does not allow it.
                if (isAutoRefresh) {
                    isAutoRefresh = false;
                    sendRequest2RefreshList(true);
                } else {
                    sendRequest2RefreshList(false);
                }
            }

            @Override
            public void onLoadMore(XListView xListView) {
                sendRequest2LoadMore();
            }
        };
        formationListParser = new FormationListParser();
    }

    /**
     * Kept as a field because the comment-count success callback builds its parser from these ids;
     * each call overwrites it.
     */
    private String topicResourceIds = "";

    private void sendCommentCountsRequest(boolean isIgnoreCache, ArrayList<FormationBean> mDataList) {

        if (mDataList == null || mDataList.size() <= 0)
            return;
        topicResourceIds = "";
        // Builds a comma-joined key list. For ids 7 and 9 it yields
        // "strategy_photos_comment_key_id_7,strategy_photos_comment_key_id_9" once the trailing
        // comma is cut below.
        for (FormationBean formationBean : mDataList) {
            topicResourceIds += "strategy_photos_comment_key_id_" + formationBean.getId();
            topicResourceIds += ",";
        }
        if (!TextUtils.isEmpty(topicResourceIds))
            topicResourceIds = topicResourceIds.substring(0, topicResourceIds.length() - 1);

        // Cache type for requestData: 503 when isIgnoreCache is true, otherwise 504.
        int caheType = 503;
        if (!isIgnoreCache) {
            caheType = 504;
        }

        JSONObject job = new JSONObject();
        try {
            L.e(TAG, "topicResourceIds  " + topicResourceIds);
            job.put("topic_source_id", topicResourceIds);
        } catch (JSONException e) {
            L.e(TAG, "Json error when load comments, topicID: "
                    + topicResourceIds);
        }
        DataLoadListener mLoadTopicListener = new DataLoadListener() {

            @Override
            public void onCacheLoaded(String content) {
                L.d(TAG, "sendCommentCountsRequest onCacheLoaded content = " + content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                L.d(TAG, "sendCommentCountsRequest onSuccess content = " + content);
                // Counts are merged into the full formationList, even when only one new page's ids
                // were requested. Any parse error is only printed, so the list keeps its previous
                // counts.
                CYCommentCountsParser parse = new CYCommentCountsParser(topicResourceIds);
                try {
                    JSONObject mJson = new JSONObject(content);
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
        RequestManager.getInstance(mActivity).requestData(304, job.toString(), mLoadTopicListener, caheType);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty view is set as the list's empty view below, so the list view switches between
        // the two.
        View view = inflater.inflate(R.layout.fragement_formation, null);

        vFragmentEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
        vFragmentEmptyView.setEmptyType(3);
        vFragmentEmptyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the empty view retries through the same path as the first load.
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


        lvFragmentFormation.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = lvFragmentFormation.getHeaderViewsCount();
                L.i(TAG, "setOnItemClickListener headerViewsCount is " + headerViewsCount);
                L.i(TAG, "setOnItemClickListener position is " + position);

                // Positions include header rows, such as the pull-refresh header. With one header,
                // position 3 maps to formationList index 2, and taps on headers are ignored.
                if (position >= headerViewsCount) {
                    onAlbumClicked(formationList.get(position - headerViewsCount), position);
                }
            }
        });
        L.i(TAG, "onCreateView");

        // Runs after the views are bound, since loadData does nothing while lvFragmentFormation is
        // null.
        loadData();
        return view;
    }

    private void loadData() {
        if (lvFragmentFormation != null) {
            pageNow = 1;
            // Asks RequestManager when page one of this list was last cached; the answer decides
            // between a forced refresh, a cache-allowed load, or no request.
            long ct = RequestManager.getInstance(mActivity).getCacheTime(RequestBuilder.getOriginalListRequest(2, pageNow, PAGE_SIZE));

            L.e(TAG, "onPageResume,sid= ???" + ",albumSize=" + formationList.size() + ",ct=" + ct);
            // 缓存超时则自动刷新；列表为空则加载（允许读缓存）；否则只更新上拉加载状态
            if (System.currentTimeMillis() - ct > CACHEOUTTIME) {
                L.i("获取阵型列表," + ct + "," + formationList.size());
                // The flag is raised before startRefresh, so the onRefresh that follows the
                // refresh asks for a cache-allowed request.
                isAutoRefresh = true;
                lvFragmentFormation.startRefresh();
            } else if (formationList.size() == 0) {
                sendRequest2RefreshList(true);
            } else {
                // Data is fresh and already present: only the load-more state is recomputed from
                // the last parsed total.
                if (formationListParser.total <= pageNow * PAGE_SIZE) {
                    lvFragmentFormation.setPullLoadEnable(false);
                } else {
                    lvFragmentFormation.setPullLoadEnable(true);
                }
            }
            // cacheTime stays 0 until some request has succeeded or loaded from cache.
            lvFragmentFormation.setCacheTime(cacheTime);
        }
    }

    private void sendRequest2RefreshList(boolean isAllowFromCache) {
        // Shows the empty view's type-1 state while the request is pending and resets to the first
        // page.
        vFragmentEmptyView.setEmptyType(1);
        pageNow = 1;
        Request request = RequestBuilder.getOriginalListRequest(2, pageNow, PAGE_SIZE);
        lastRequestDataLoadListener = new DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                L.e(TAG, "onSuccess" + this);
                // Ignores responses from a request that a later refresh or load-more has replaced.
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
                    // Cached content is stamped with the listener's cache time, not the current
                    // clock, so the list shows how old the data really is.
                    cacheTime = getCacheTime();
                    lvFragmentFormation.setCacheTime(cacheTime);
                    onRefreshSucc(content, this);
                }
            }
        };
        L.i(TAG, "send request get albumlist,isAllowFromCache is " + isAllowFromCache);
        // isAllowFromCache picks cache type 500 over 504.
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, isAllowFromCache ? 500
                : 504);
    }

    private void sendRequest2LoadMore() {
        // pageNow is advanced before the request and is rolled back on failure, so a failed
        // load-more is retried on the same page.
        ++pageNow;
        Request request = RequestBuilder.getOriginalListRequest(2, pageNow, PAGE_SIZE);
        lastRequestDataLoadListener = new DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                if (this == lastRequestDataLoadListener) {
                    onLoadMoreSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {
                    // The failed page is not cached, and pageNow goes back so the next pull asks
                    // for the same page again.
                    setShouldSaveCache(false);
                    --pageNow;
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
        // Load-more always uses cache type 504, unlike the first page, which can use 500.
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, 504);
    }

    /**
     * Title forwarded to the detail screen opened from a list item.
     */
    public void setActivityDetailTitle(String title) {
        this.mActivityDetailTitle = title;
    }

    private void onAlbumClicked(FormationBean formationBean, int position) {
        EventReporter2.onPageStart(getActivity(), "原创中心页/阵型截图/详情页", null);
        String newId = String.valueOf(formationBean.getId());
        // Passes the entry's id as a string, together with its title, cover and photo URLs.
        PageCtrl.startNewsDetail2Activity(mActivity, newId, formationBean.getTitle(), mActivityDetailTitle, formationBean.getBigCover(), formationBean.getPhotoUrlList());
    }

    @Override
    public void onDestroyView() {
        // The view hierarchy is being torn down, but the adapter and formationList stay in the
        // fragment and are rebound by the next onCreateView.
        lvFragmentFormation.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapterFormation != null)
            adapterFormation.notifyDataSetChanged();
    }

    private void onRefreshSucc(String json, DataLoadListener listener) {
        // The parser also holds the total that the handler and onLoadMoreSucc read afterward. The
        // new list replaces the old one rather than being merged into it.
        formationList = formationListParser.parseToFormationList(json, mActivity);
        L.d(TAG, "onRefreshSucc," + formationList.size());
        // An empty first page is not cached, so the next load asks the network again.
        if (formationList.size() == 0)
            listener.setShouldSaveCache(false);
        mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, formationList));
    }

    private void onLoadMoreSucc(String json, DataLoadListener listener) {
        ArrayList<FormationBean> list = formationListParser.parseToFormationList(json, mActivity);

        // An empty or null page means the end of the list: arg1 2 disables load-more, and the page
        // is not cached.
        if (list == null || list.size() == 0) {
            mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
            listener.setShouldSaveCache(false);
        } else {
            // Comment counts are requested only for the new page's ids, before its items are
            // appended to the shown list.
            sendCommentCountsRequest(true, list);
            formationList.addAll(list);
            mFragmentHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
        }
        // Recomputed after every page, even an empty one, using the total from this parse.
        if (formationListParser.total <= pageNow * PAGE_SIZE) {
            lvFragmentFormation.setPullLoadEnable(false);
        } else {
            lvFragmentFormation.setPullLoadEnable(true);
        }
    }

}
