/*
 * Shows the activity-center list as pages of 20 entries in an XListView, loading each page through
 * RequestManager and opening a detail screen on tap. Every load goes through loadGames, whose
 * listener posts cached or server content to MsgHandler. The handler parses the content, replaces
 * the list for page 1 or appends for later pages, and updates the refresh state. mCurPage is
 * shared by the pull listener and the handler and must match the page the latest request asked
 * for. On resume the list refreshes itself when the cached first page is older than thirty
 * minutes.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.ActivityCenterDetailActivity;
import com.telnovel.game.R;
import com.telnovel.game.adapt.ActivityCenterListAdapter;
import com.telnovel.game.bean.ActivityCenterCategory;
import com.telnovel.game.bean.ActivityDetail;
import com.telnovel.game.fragment.headerpage.AbsPageListFragment;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.L;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.scrollableheader.ScrollableHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCenterListFragment extends AbsPageListFragment {
    private ActivityCenterCategory mActivityCenterCategory;
    private Handler mHandler;
    private static final int MSG_LOADSUCCESS = 1;
    private static final int MSG_LOADFAIL = 2;
    private static final int ARG_LOADCACHE = 1;
    private static final int ARG_LOADSEAVER = 2;
    private ActivityCenterListAdapter mAdapter;
    private XListView mList;
    /**
     * Time reported for the last cache hit. It starts at 0 and is handed to the list when the view
     * is built and when cached content is shown.
     */
    private long mCacheTime;
    private final int PAGE_SIZE = 20;
    private int mCurPage = 1;
    /**
     * Filled from the response's pageCount field, then compared with mCurPage times PAGE_SIZE to
     * decide whether load-more stays available.
     */
    private int mTotalCount = 0;
    private NormalEmptyView mEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityCenterCategory = new ActivityCenterCategory();
        mAdapter = new ActivityCenterListAdapter(getActivity(), new ArrayList<ActivityDetail>(), 0);
        // Created here, before onCreateView triggers the first load, so the listener has a handler
        // to post to.
        mHandler = new MsgHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activitycenter_list,
                container, false);
        mList = (XListView) v.findViewById(R.id.list);
        mList.setXListViewListener(mXListener);
        mList.setCacheTime(mCacheTime);
        // Load-more stays off until a successful result turns it on.
        mList.setPullLoadEnable(false);
        mEmptyView = (NormalEmptyView) v.findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                L.d("Empty view clicked, no data in header, reload the header");
                // Reloads page 1 with the cache allowed, as the initial load does.
                loadGames(mActivityCenterCategory, 1, true);
            }
        });
        mList.setEmptyView(mEmptyView);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                // pos counts the list's header rows, so headers are skipped and their count is
                // subtracted before indexing the adapter. With one header, pos 1 is adapter item
                // 0.
                int headerCount = mList.getHeaderViewsCount();
                if (pos < headerCount) {
                    return;
                }
                int position = pos - headerCount;
                ActivityDetail mActivityDetail = (ActivityDetail) mAdapter
                        .getItem(position);
                Intent intent = new Intent(getActivity(),
                        ActivityCenterDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("activity_id", mActivityDetail.getId() + "");
                bundle.putString("activity_title", mActivityDetail.getTitle());
                intent.putExtras(bundle);
                startActivity(intent);
                // Both analytics calls run after the detail screen is started and use the tapped
                // entry's title and id.
                StatisticalDataUtil.setV2Data(mActivityDetail.getTitle(), mActivityDetail.getId()+"",StatisticalDataUtil.ItemType.WALKTHROUGH, StatisticalDataUtil.OperatorType.VIEW, mActivityDetail.getId()+"", null, mActivityCenterCategory.getHeaderId(), StatisticalDataUtil.ItemType.ACT_CENTER+"", mActivityCenterCategory.getHeaderTitle());
                StatisticalDataUtil.setTalkingData("活动中心列表",
                        "活动中心列表点击事件",
                        mActivityCenterCategory.getHeaderTitle(),
                        mActivityDetail.getTitle());
            }
        });

        loadGames(mActivityCenterCategory, 1, true);
        return v;
    }
    @Override
    public ScrollableHeader.HeaderObject getHeaderObject() {
        return null;
    }
    @Override
    public void onPageResume() {
        if(mActivityCenterCategory!=null){
            RequestManager.Request request = RequestBuilder.getActivityCenterListRequest(1,
                    PAGE_SIZE);
            // The age is judged from the cache of the first-page request, whichever page is shown.
            // mList is null until onCreateView runs, so the check below keeps a refresh from
            // starting before then.
            long cacheTime = RequestManager.getInstance(getActivity()).getCacheTime(request);
            // 缓存超过30分钟则自动刷新
            if (System.currentTimeMillis() - cacheTime > 1800000L && mList !=null) {
                mList.startRefresh();
            }
        }
    }

    /**
     * 加载活动中心列表
     * @param category
     *            栏目
     * @param page
     *            加载页数
     * @param loadCache
     *            标识   true:加载缓存，先从缓存中加载，再加载更新，false:直接加载更新
     */
    public void loadGames(final ActivityCenterCategory category, final int page, boolean loadCache) {
        RequestManager.Request request = RequestBuilder.getActivityCenterListRequest(page,
                PAGE_SIZE);
        /* 页面缓存标识 */
        int cacheFlag = 500;
        // Page 1 with cache uses 505, later pages with cache 500, page 1 without cache 501, and
        // later pages without cache 504. A pull-to-refresh passes page 1 and false, so it ends at
        // 501.
        if (page <= 1) {
            cacheFlag = 505;
            mEmptyView.setEmptyType(1);
            mAdapter.notifyDataSetChanged();
        }
        // Skipping the cache also switches the empty view to another type before the request
        // starts.
        if(!loadCache){
            mEmptyView.setEmptyType(4);
            mAdapter.notifyDataSetChanged();
            if (page <= 1) {
                cacheFlag = 501;
            } else {
                cacheFlag = 504;
            }
        }
        RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {
            
            @Override
            public void onSuccess(int statusCode, String content) {
                // Server content is tagged ARG_LOADSEAVER, so the handler records the current time
                // as the last successful refresh.
                Message msg = mHandler.obtainMessage(MSG_LOADSUCCESS);
                msg.obj = content;
                msg.arg1 = ARG_LOADSEAVER;
                mHandler.sendMessage(msg);
            }
            
            @Override
            public void onFailure(Throwable error, String errMsg) {
                UIHelper.toast(getActivity(), error);
                Message msg = mHandler.obtainMessage(MSG_LOADFAIL);
                mHandler.sendMessage(msg);
            }
            
            @Override
            public void onCacheLoaded(String content) {
                Message msg = mHandler.obtainMessage(MSG_LOADSUCCESS);
                msg.obj = content;
                msg.arg1 = ARG_LOADCACHE;
                // Cached content is tagged ARG_LOADCACHE, and the cache time is saved before
                // posting so the handler can show it.
                mCacheTime = getCacheTime();
                mHandler.sendMessage(msg);
            }
        };
        RequestManager.getInstance(getActivity()).requestData(request,
                dataListener, cacheFlag);
    }
    
    /**
     * Runs on the looper that was current when onCreate built it, and applies each load result to
     * the list. Both message types read mCurPage, so mCurPage must still name the page that was
     * requested.
     */
    private class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_LOADSUCCESS:
                String content = (String) msg.obj;
                L.d("content=", content);
                List<ActivityDetail> games = new ArrayList<ActivityDetail>();
                JSONObject result;
                try {
                    // If "data" is missing, result is null and is handled by this catch.
                    result = new JSONObject(content)
                            .optJSONObject("data");
                    if (result == null) {
                        throw new JSONException("missing data");
                    }
                    mTotalCount = result.optInt("pageCount");
                    // A missing list array counts as zero entries, so the page shows empty rather
                    // than failing.
                    JSONArray array = result.optJSONArray("list");
                    int size = 0;
                    if (array == null) {
                        size = 0;
                    } else {
                        size = array.length();
                    }
                    for (int j = 0; j < size; j++) {
                        ActivityDetail tmp = ActivityDetail
                                .createFromJSON(array.getJSONObject(j));
                        games.add(tmp);
                    }
                } catch (JSONException e) {
                    // After a parse error the handler goes on with whatever entries were parsed
                    // before it, possibly none. mTotalCount keeps its earlier value when data was
                    // missing.
                    e.printStackTrace();
                }
                
                if(msg.arg1 == ARG_LOADCACHE){
                    mList.setCacheTime(mCacheTime);
                }else if(msg.arg1 == ARG_LOADSEAVER){
                    mList.setSuccRefreshTime(System.currentTimeMillis());
                }
                // With pageCount 45, page 2 gives 40 < 45, so load-more stays on. Page 3 gives 60,
                // which turns it off.
                mList.setPullLoadEnable(mCurPage
                        * PAGE_SIZE < mTotalCount);
                if (mCurPage <= 1) {//刷新
                    mList.stopRefresh();
                    // Page 1 replaces the data, so a cached result followed by the server result
                    // for the same request shows the server list without duplicates.
                    mAdapter.setData((ArrayList<ActivityDetail>)games);
                } else {//加载更多
                    mList.stopLoadMore();
                    // Later pages are appended in place to the adapter's own list, and then the
                    // adapter is told to redraw.
                    List<ActivityDetail> listData = mAdapter.getData();
                    listData.addAll(games);
                    mAdapter.notifyDataSetChanged();
                }
                
                mEmptyView.setEmptyType(3);
                break;
            // A failed load shows the error empty view and stops the refresh or load-more
            // indicator.
            case MSG_LOADFAIL:
                mEmptyView.setEmptyType(2);
                if (mCurPage <= 1) {
                    mList.stopRefresh();
                } else {
                    mList.stopLoadMore();
                    mCurPage--;
                }
                break;
            }
        }
    }
    
    private XListView.IXListViewListener mXListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh(XListView listview) {
            // Resetting the counter first makes the handler treat the result as page 1.
            mCurPage = 1;
            loadGames(mActivityCenterCategory, 1, false);
        }
        
        @Override
        public void onLoadMore(XListView listview) {
            // The page counter goes up before the result arrives and is rolled back if the
            // load fails.
            mCurPage++;
            loadGames(mActivityCenterCategory, mCurPage, false);
        }
    };

}
