/*
 * Shows a paged list of the logged-in user's formation entries fetched through RequestManager,
 * with pull-to-refresh and load-more on an XListView. onResume calls loadData, which uses the age
 * of the cached first page to decide whether to start a refresh, request directly, or only update
 * the load-more switch. Refresh and load-more each build a request for pageNow with a new listener
 * stored in lastRequestDataLoadListener, so only the newest response is applied. Parsed results go
 * into formationList and are posted to mFragmentHandler, which stops the list indicators, updates
 * the adapter and sets the empty view type. onCreate must run before the other methods because it
 * creates the adapter, listener, parser and headers they use.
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
import com.telnovel.game.net.RequestManager.DataLoadListener;
import com.telnovel.game.net.RequestManager.Request;
import com.telnovel.game.parse.FormationListParser;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAtlasFragment extends Fragment {

    public static final String TAG = "FormationFragment";

    /**
     * Message codes for mFragmentHandler: the two REFRESH codes come from the refresh listener and
     * the two LOAD codes from the load-more path.
     */
    private static final int MSG_DATA_REFRESH_SUCCESS = 1;
    private static final int MSG_DATA_REFRESH_FAIL = 2;
    private static final int MSG_DATA_LOAD_SUCCESS = 3;
    private static final int MSG_DATA_LOAD_FAIL = 4;

    /**
     * Items per page; pageNow * PAGE_SIZE is compared with the parser's total to decide whether
     * more pages exist.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * One second in milliseconds; a first-page cache older than this makes loadData start a
     * refresh.
     */
    private static final long CACHEOUTTIME = 1 * 1000;

    private XListView lvFragmentFormation;
    private NormalEmptyView vFragmentEmptyView;

    private FormationListAdapter adapterFormation;
    /**
     * Set by loadData just before startRefresh and cleared the next time onRefresh runs.
     */
    private boolean isAutoRefresh = false;

    private XListView.IXListViewListener mXListViewListener;
    private FormationListParser formationListParser;
    /**
     * Shared by the adapter, the click handler and both callbacks: replaced on refresh and
     * appended to on load-more.
     */
    private ArrayList<FormationBean> formationList = new ArrayList<FormationBean>();
    private HashMap<String, String> headers;
    /**
     * One-based page number: reset to 1 on refresh, incremented before a load-more request and
     * decremented again if it fails.
     */
    private int pageNow = 1;

    /**
     * Only the most recently created listener may apply results, so a response to an older request
     * is ignored.
     */
    private DataLoadListener lastRequestDataLoadListener;
    private FragmentActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        adapterFormation = new FormationListAdapter(mActivity, formationList);
        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(XListView xListView) {
                // Both branches send a refresh with isAllowFromCache false; the flag is only
                // cleared.
                if (isAutoRefresh) {
                    isAutoRefresh = false;
                    sendRequest2RefreshList(false);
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
        // Headers are built once from the logged-in user and reused by every request this fragment
        // sends.
        headers = UploadRequestHeader.getRequestHeaders(DBUtil3X.getLoginedUser());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_formation, null);
        vFragmentEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
        vFragmentEmptyView.setEmptyType(3);
        // Tapping the empty view reruns loadData, which acts as a retry after a failed or empty
        // load.
        vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        lvFragmentFormation = (XListView) view.findViewById(R.id.listview_formation);
        lvFragmentFormation.setPullRefreshEnable(true);
        lvFragmentFormation.setPullLoadEnable(true);
        lvFragmentFormation.setScrollable(true);
        lvFragmentFormation.setXListViewListener(mXListViewListener);
        lvFragmentFormation.setAdapter(adapterFormation);
        // The list shows the empty view while the adapter has no items; type 1 is also what every
        // refresh sets before sending its request.
        lvFragmentFormation.setEmptyView(vFragmentEmptyView);
        vFragmentEmptyView.setEmptyType(1);
        adapterFormation.notifyDataSetChanged();

        lvFragmentFormation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position includes header rows, so with 1 header a tap at position 3 opens
                // formationList index 2; taps on headers are ignored.
                int headerViewsCount = lvFragmentFormation.getHeaderViewsCount();
                L.i(TAG, "setOnItemClickListener headerViewsCount is " + headerViewsCount);
                L.i(TAG, "setOnItemClickListener position is " + position);
                if (position >= headerViewsCount) {
                    FormationBean formationBean = formationList.get(position - headerViewsCount);
                    onAlbumClicked(formationBean, position);
                }
            }
        });

        L.i(TAG, "onCreateView");
        return view;
    }

    /**
     * Does nothing until onCreateView has created the list view. Page 1's cache time drives the
     * choice between refreshing and reusing the current data.
     */
    private void loadData() {
        if (lvFragmentFormation != null) {
            pageNow = 1;
            long ct = RequestManager.getInstance(mActivity).getCacheTime(RequestBuilder.getMyOriginalListRequest(1, pageNow, PAGE_SIZE));
            L.e(TAG, "onPageResume,sid= ???,albumSize=" + formationList.size() + ",ct=" + ct);
            // A cache older than CACHEOUTTIME starts a list refresh; otherwise an empty list
            // requests page 1 directly, and a filled list only re-syncs the load-more switch.
            if (System.currentTimeMillis() - ct > CACHEOUTTIME) {
                L.i("获取阵型列表," + ct + "," + formationList.size());
                isAutoRefresh = true;
                lvFragmentFormation.startRefresh();
            } else if (formationList.size() == 0) {
                sendRequest2RefreshList(false);
            } else {
                int pageSize = PAGE_SIZE;
                // With total 45 and pageNow 1, 45 <= 20 is false, so load-more stays enabled.
                if (formationListParser.total <= pageNow * pageSize) {
                    lvFragmentFormation.setPullLoadEnable(false);
                } else {
                    lvFragmentFormation.setPullLoadEnable(true);
                }
            }
        }
    }

    /**
     * Resets to page 1 and replaces lastRequestDataLoadListener, so any callbacks still pending
     * from older requests are dropped.
     */
    private void sendRequest2RefreshList(boolean isAllowFromCache) {
        vFragmentEmptyView.setEmptyType(1);
        pageNow = 1;
        final Request request = RequestBuilder.getMyOriginalListRequest(1, pageNow, PAGE_SIZE);
        lastRequestDataLoadListener = new DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                L.e(TAG, "onSuccess" + this);
                // The listener compares itself with the field because a newer refresh or load-more
                // may have replaced it while this request was in flight.
                if (this == lastRequestDataLoadListener) {
                    onRefreshSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {
                    // The failure message stops the refresh indicator and switches the empty view
                    // to type 2.
                    mFragmentHandler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                    if (mActivity != null) {
                        UIHelper.toast(mActivity, error);
                    }
                    L.e("拉取图册数据失败!!!,EMPTY_TYPE_ERROR" + this);
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                L.e(TAG, "onCacheLoaded," + this);
                if (this == lastRequestDataLoadListener) {
                    onRefreshSucc(content, this);
                }
            }
        };
        L.i(TAG, "send request get albumlist,isAllowFromCache is " + isAllowFromCache);
        // isAllowFromCache picks 500 or 504 as the third argument; every call here passes false,
        // so refreshes use 504.
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, isAllowFromCache ? 500 : 504, headers);
    }

    private void sendRequest2LoadMore() {
        // The page is advanced before the request so that the request asks for the next page;
        // onFailure undoes this.
        pageNow++;
        final Request request = RequestBuilder.getMyOriginalListRequest(1, pageNow, PAGE_SIZE);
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
                    // Rolling back lets the next load-more attempt ask for the same page again.
                    pageNow--;
                    setShouldSaveCache(false);
                    // arg1 1 only stops the load indicator; arg1 2, sent when a page comes back
                    // empty, also disables pull-load.
                    mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));
                    if (mActivity != null) {
                        UIHelper.toast(mActivity, error);
                    }
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                if (this == lastRequestDataLoadListener) {
                    onLoadMoreSucc(content, this);
                }
            }
        };
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, 504, headers);
    }

    private void onAlbumClicked(FormationBean formationBean, int position) {
        // Only entries with status 1 open the detail screen; taps on any other entry do nothing.
        if (formationBean.getStatus() == 1) {
            String newId = String.valueOf(formationBean.getId());
            PageCtrl.startNewsDetail2Activity(mActivity, newId,
                    formationBean.getTitle(), getString(R.string.altas), formationBean.getBigCover(), formationBean.getPhotoUrlList());
        }
    }

    @Override
    public void onDestroyView() {
        // 解绑adapter
        lvFragmentFormation.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * Created at field initialization, so it is bound to the looper of the thread that constructs
     * the fragment; the callbacks hand their results to it.
     */
    private Handler mFragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_REFRESH_SUCCESS:
                    int pageSize = PAGE_SIZE;
                    // For example, total 40 and pageNow 2 gives 40 <= 40, so pull-load is disabled
                    // because both pages are already shown.
                    if (formationListParser.total <= pageNow * pageSize) {
                        lvFragmentFormation.setPullLoadEnable(false);
                    } else {
                        lvFragmentFormation.setPullLoadEnable(true);
                    }
                    lvFragmentFormation.stopRefresh();
                    L.e(TAG, "handleMessage,albumList.size=" + formationList.size());
                    adapterFormation.setData(formationList);
                    // Type 3 is shown only when a successful refresh returned no items.
                    if (formationList.size() == 0) {
                        vFragmentEmptyView.setEmptyType(3);
                    }
                    adapterFormation.notifyDataSetChanged();
                    break;
                case MSG_DATA_REFRESH_FAIL:
                    //错误类型
                    lvFragmentFormation.stopRefresh();
                    // Type 2 is set even if items from an earlier load are still in the list.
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
                    // arg1 == 2: no more data to load
                    if (msg.arg1 == 2) {
                        // Only arg1 2, meaning an empty page, turns off further load-more.
                        lvFragmentFormation.setPullLoadEnable(false);
                    }
                    break;
            }
        }
    };

    // 成功加载cache或server返回的图册数据的处理
    private void onRefreshSucc(String content, DataLoadListener listener) {
        //把数据存到新的容器中
        formationList = formationListParser.parseToFormationList(content, mActivity);
        L.d(TAG, "onRefreshSucc," + formationList.size());
        // An empty result is not written to the cache, so the next load goes to the server again.
        if (formationList.size() == 0) {
            listener.setShouldSaveCache(false);
        }
        // 重新传递数据
        mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, formationList));
    }

    private void onLoadMoreSucc(String json, DataLoadListener listener) {
        // 把数据存在新的list中
        ArrayList<FormationBean> loadMoreList = formationListParser.parseToFormationList(json, mActivity);
        // A null or empty page counts as the end of the data: pull-load is turned off and the
        // response is not cached.
        if (loadMoreList == null || loadMoreList.size() == 0) {
            mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
            listener.setShouldSaveCache(false);
        } else {
            // New items are appended to the existing list, so after page 2 the list holds up to 40
            // items.
            formationList.addAll(loadMoreList);
            // 重新传递数据
            mFragmentHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
        }
        // Checks again against the total from this response; with total 45, page 3 gives 45 <= 60
        // and pull-load is disabled.
        if (formationListParser.total <= pageNow * PAGE_SIZE) {
            lvFragmentFormation.setPullLoadEnable(false);
        } else {
            lvFragmentFormation.setPullLoadEnable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws existing items before loadData decides whether they need a refresh.
        if (adapterFormation != null) {
            adapterFormation.notifyDataSetChanged();
        }
        // Runs on every resume, so returning to the fragment re-checks the cache age and may start
        // a new refresh.
        loadData();
    }
}
