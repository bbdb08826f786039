/*
 * Shows a paged list of player videos with pull-to-refresh and load-more, then fills in per-video
 * comment counts and "ding" counts with follow-up requests. onCreateView wires the XListView and
 * calls loadData, which starts a refresh or reuses the current list depending on the cache age.
 * Request callbacks parse the JSON into playerVideoList and post messages to mFragmentHandler,
 * which updates the footer, the empty view and the adapter. Only callbacks of the listener last
 * stored in lastRequestDataLoadListener take effect. Tapping an item copies its bean into a Video
 * and opens UploadVideoPlayActivity.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.R;
import com.telnovel.game.UploadVideoPlayActivity;
import com.telnovel.game.adapt.PlayerVideoListAdapter;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.PlayerVideoBean;
import com.telnovel.game.bean.Video;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.PlayerVideoListParser;
import com.telnovel.game.shouyougame.parser.CYCommentCountsParser;
import com.telnovel.game.util.DateUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoFragment extends Fragment {

    public static final String TAG = "PlayVideoFragment";
    /**
     * Message codes posted by the request callbacks; for MSG_DATA_LOAD_FAIL, arg1 is 1 after a
     * network failure and 2 after an empty page, and only 2 turns load-more off.
     */
    private static final int MSG_DATA_REFRESH_SUCCESS = 1;
    private static final int MSG_DATA_REFRESH_FAIL = 2;
    private static final int MSG_DATA_LOAD_SUCCESS = 3;
    private static final int MSG_DATA_LOAD_FAIL = 4;
    private FragmentActivity mActivity;
    private PlayerVideoListAdapter adapterPlayer;
    private NormalEmptyView vFragmentEmptyView;
    private XListView lvFragmentPlayerVideo;
    private XListView.IXListViewListener mXListViewListener;
    private PlayerVideoListParser playerVideoListParser;
    /**
     * 1800000 ms is 30 minutes; loadData refreshes through startRefresh once the cached first page
     * is older than this.
     */
    private static final long CACHEOUTTIME = 1800000L;
    private long cacheTime;

    /**
     * Set by loadData just before startRefresh, so the onRefresh it triggers passes true once and
     * then clears it; manual pulls pass false.
     */
    private boolean isAutoRefresh = false;
    /**
     * Shared by every callback: a refresh replaces it, load-more appends to it, and the comment
     * and ding callbacks edit its beans in place.
     */
    private ArrayList<PlayerVideoBean> playerVideoList = new ArrayList<PlayerVideoBean>();


    /**
     * Shared by refresh and load-more, so starting either one makes the callbacks of any earlier
     * list request ignore their results.
     */
    private RequestManager.DataLoadListener lastRequestDataLoadListener;

    /**
     * Page numbers start at 1; a refresh resets to 1 and load-more advances it.
     */
    private int pageNow = 1;
    private static final int PAGE_SIZE = 20;
    private String mActivityDetailTitle = "";

    /**
     * Handler built with no Looper, so messages run on the thread that created the fragment.
     */
    private Handler mFragmentHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_DATA_REFRESH_SUCCESS:
                    EventReporter2.onPageStart(mActivity, "原创中心页/玩家视频", null);
                    // Load-more stays on only while pages remain: with total 45 and PAGE_SIZE 20,
                    // page 2 gives 40 < 45 (on) and page 3 gives 60 >= 45 (off).
                    if (playerVideoListParser.total <= pageNow * PAGE_SIZE) {
                        lvFragmentPlayerVideo.setPullLoadEnable(false);
                    } else {
                        lvFragmentPlayerVideo.setPullLoadEnable(true);
                    }
                    lvFragmentPlayerVideo.stopRefresh();
                    L.e(TAG, "handleMessage,albumList.size="
                            + playerVideoList.size());
                    // The adapter is given the list again because onRefreshSucc replaces
                    // playerVideoList with a new object.
                    adapterPlayer.setData(playerVideoList);
                    if (playerVideoList.size() == 0) {
                        vFragmentEmptyView.setEmptyType(3);
                    }
                    adapterPlayer.notifyDataSetChanged();

                    // Passing true makes sendCommentCountsRequest use cache type 503 instead of
                    // 504.
                    sendCommentCountsRequest(true, playerVideoList);
                    sendDingCountsRequest(playerVideoList);
                    break;

                case MSG_DATA_REFRESH_FAIL:
                    lvFragmentPlayerVideo.stopRefresh();
                    vFragmentEmptyView.setEmptyType(2);
                    adapterPlayer.notifyDataSetChanged();
                    break;

                case MSG_DATA_LOAD_SUCCESS:
                    lvFragmentPlayerVideo.stopLoadMore();
                    adapterPlayer.setData(playerVideoList);
                    adapterPlayer.notifyDataSetChanged();
                    break;

                case MSG_DATA_LOAD_FAIL:
                    lvFragmentPlayerVideo.stopLoadMore();
                    // Only an empty page (arg1 2) disables the footer; a network failure (arg1 1)
                    // leaves load-more available for another try.
                    if (msg.arg1 == 2)
                        lvFragmentPlayerVideo.setPullLoadEnable(false);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter2.onPageStart(mActivity, "原创中心页/玩家视频", null);
        mActivity = getActivity();
        // The adapter starts with the initial empty list; later lists reach it through setData.
        adapterPlayer = new PlayerVideoListAdapter(mActivity, playerVideoList);
        // Pull-down maps to a first-page refresh, pull-up to the next page.
        mXListViewListener = new XListView.IXListViewListener() {
            public void onRefresh(XListView xListView) {
                if (isAutoRefresh) {
                    isAutoRefresh = false;
                    sendRequest2RefreshList(true);
                } else {
                    sendRequest2RefreshList(false);
                }
            }

            public void onLoadMore(XListView xListView) {
                sendRequest2LoadMore();
            }
        };
        playerVideoListParser = new PlayerVideoListParser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_formation, null);
        // 空的数据提示布局
        vFragmentEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
        // The empty type is set to 3 here and then 1 further down, before any data has been
        // requested.
        vFragmentEmptyView.setEmptyType(3);
        vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the empty view reruns the same cache check as the first load.
                loadData();
            }
        });
        // 设置listview
        lvFragmentPlayerVideo = (XListView) view.findViewById(R.id.listview_formation);

        // 设置listview 支持手动刷新
        lvFragmentPlayerVideo.setPullRefreshEnable(true);
        // 设置listview 支持自动加载
        lvFragmentPlayerVideo.setPullLoadEnable(true);
        // 设置可滚动
        lvFragmentPlayerVideo.setScrollable(true);
        // 设置自动刷新监听器
        lvFragmentPlayerVideo.setXListViewListener(mXListViewListener);
        // 设置适配器
        lvFragmentPlayerVideo.setAdapter(adapterPlayer);
        // 设置空的视图
        lvFragmentPlayerVideo.setEmptyView(vFragmentEmptyView);
        // 空视图提示
        vFragmentEmptyView.setEmptyType(1);
        adapterPlayer.notifyDataSetChanged();

        lvFragmentPlayerVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int headerViewsCount = lvFragmentPlayerVideo
                        .getHeaderViewsCount();
                L.i(TAG, "setOnItemClickListener headerViewsCount is "
                        + headerViewsCount);
                L.i(TAG, "setOnItemClickListener position is "
                        + position);
                // Positions count header rows, so with one header, position 3 maps to index 2 of
                // playerVideoList and position 0 is ignored.
                if (position < headerViewsCount) {// 说明是hear view
                    return;
                }
                onAlbumClicked(playerVideoList.get(position - headerViewsCount), position);
            }
        });

        L.i(TAG, "onCreateView");
        loadData();
        return view;
    }

    /**
     * Guarded on the list view because the empty-view click can arrive only after onCreateView has
     * assigned it.
     */
    private void loadData() {
        if (lvFragmentPlayerVideo != null) {
            // The cache time looked up below is the one for the first-page request, so pageNow
            // must be 1 before the request is built.
            pageNow = 1;
            // 先设置缓存时间 再刷新列表
            long ct = RequestManager.getInstance(mActivity)
                    .getCacheTime(
                            RequestBuilder.getPlayerVideoListRequest(pageNow,
                                    PAGE_SIZE, getString(R.string.app_bclass),
                                    getString(R.string.app_sclass)));
            L.e(TAG, "onPageResume,sid= ???,albumSize="
                    + playerVideoList.size() + ",ct=" + ct);
            // A stale cache starts a visible refresh whose onRefresh then allows cache; a fresh
            // cache with no list in memory requests directly, also allowing cache.
            if (System.currentTimeMillis() - ct > CACHEOUTTIME) {
                L.i("获取阵型列表," + ct + "," + playerVideoList.size());
                isAutoRefresh = true;
                lvFragmentPlayerVideo.startRefresh();
            } else if (playerVideoList.size() == 0) {
                sendRequest2RefreshList(true);
            } else {
                // 刷新 listview footer view
                if (playerVideoListParser.total <= pageNow * PAGE_SIZE) {
                    lvFragmentPlayerVideo.setPullLoadEnable(false);
                } else {
                    lvFragmentPlayerVideo.setPullLoadEnable(true);
                }
            }

            // 缓存时间
            lvFragmentPlayerVideo.setCacheTime(cacheTime);
        }
    }

    /**
     * Resets to the first page and sends a new listener; the flag picks cache type 500 when true
     * and 504 when false.
     */
    private void sendRequest2RefreshList(boolean isAllowFromCache) {
        vFragmentEmptyView.setEmptyType(1);
        pageNow = 1;

        // 正在刷新, 需要拉取数据
        RequestManager.Request request = RequestBuilder.getPlayerVideoListRequest(
                pageNow, PAGE_SIZE, getString(R.string.app_bclass), getString(R.string.app_sclass));

        lastRequestDataLoadListener = new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                L.e(TAG, "onSuccess" + this);
                // Responses for a listener that has since been replaced by a newer refresh or
                // load-more are dropped.
                if (this == lastRequestDataLoadListener) {
                    cacheTime = System.currentTimeMillis();
                    // A network success stamps the current time as both cache time and refresh
                    // time, while a cache hit below uses the listener's own cache time.
                    lvFragmentPlayerVideo.setSuccRefreshTime(cacheTime);
                    onRefreshSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {
                    // A failed refresh keeps the current list but switches the empty view to type
                    // 2.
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
                    cacheTime = this.getCacheTime();
                    lvFragmentPlayerVideo.setCacheTime(cacheTime);
                    onRefreshSucc(content, this);
                }
            }
        };

        L.i(TAG, "send request get albumlist,isAllowFromCache is "
                + isAllowFromCache);
        RequestManager.getInstance(mActivity).requestData(request,
                lastRequestDataLoadListener,
                isAllowFromCache ? 500 : 504);
    }

    /**
     * Load-more always uses cache type 504 and appends through onLoadMoreSucc for both network and
     * cache results.
     */
    private void sendRequest2LoadMore() {
        // The page is advanced before the request is made and is rolled back on failure. The
        // footer check in onLoadMoreSucc compares against this advanced value.
        pageNow++;

        RequestManager.Request request = RequestBuilder.getPlayerVideoListRequest(
                pageNow, PAGE_SIZE, getString(R.string.app_bclass), getString(R.string.app_sclass));

        lastRequestDataLoadListener = new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (this == lastRequestDataLoadListener) {
                    onLoadMoreSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {
                    // On failure the response is kept out of the cache and the page goes back one
                    // step before the handler is told, with arg1 1.
                    setShouldSaveCache(false);
                    pageNow--;
                    mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL,
                            1, 0));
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

        RequestManager.getInstance(mActivity).requestData(request,
                lastRequestDataLoadListener,
                504);
    }

    /**
     * @param title 玩家视频列表详情标题
     */
    public void setActivityDetailTitle(String title) {
        mActivityDetailTitle = title;
    }

    /**
     * 专辑列表 item 点击事件
     *
     * @param videoBean
     * @param position
     */
    private void onAlbumClicked(PlayerVideoBean videoBean, int position) {
        EventReporter2.onPageStart(getActivity(), "原创中心页/玩家视频/详情页", null);
        Video mVideo=new Video();
        mVideo.setId(Long.valueOf(videoBean.getV_id()));
        mVideo.setM3u8List(videoBean.getM3u8List());
        mVideo.setInfo(videoBean.getIntro());
        // Appending "000" to the text scales seconds to milliseconds before the Date is built,
        // e.g. "123" becomes 123000.
        long uploadtime=Long.valueOf(videoBean.getUpload_time()+"000");
        mVideo.setAddTime(DateUtil.dateToString(new Date(uploadtime),"yyyy-MM-dd HH:mm:ss"));
        // An empty duration gives length 0; any other value, like the play count below, is parsed
        // with Integer.valueOf and throws on non-numeric text.
        if(videoBean.getDuration().isEmpty())
            mVideo.setLength(0);
        else
            mVideo.setLength(Integer.valueOf(videoBean.getDuration()));
        mVideo.setHttpUrl(videoBean.getPlay_url());
        mVideo.setName(videoBean.getTitle());
        mVideo.setImg(videoBean.getPic_small());
        mVideo.setPnum(Integer.valueOf(videoBean.getPlay_num()));

        Intent intent = new Intent(mActivity,UploadVideoPlayActivity.class);
        intent.putExtra("extra_video", mVideo);
        // An empty Channel is sent along with the video and the title set through
        // setActivityDetailTitle.
        intent.putExtra("extra_channel", new Channel());
        intent.putExtra("extra_activity_title", mActivityDetailTitle);
        mActivity.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the view is torn down; mActivity and the data are kept
        // for the next onCreateView.
        lvFragmentPlayerVideo.setAdapter(null);
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return, since the count callbacks may have edited beans while the
        // fragment was paused.
        if (adapterPlayer != null) {
            adapterPlayer.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表 成功
     *
     * @param json
     * @param listener
     */
    private void onRefreshSucc(String json,
                               RequestManager.DataLoadListener listener) {
        // The parsed list replaces playerVideoList here, off the handler, and the new object is
        // sent with the message.
        playerVideoList = playerVideoListParser.parseToList(json,mActivity);
        L.d(TAG, "onRefreshSucc," + playerVideoList.size());
        // An empty first page is kept out of the cache, so the next load asks again.
        if (playerVideoList.size() == 0) {
            listener.setShouldSaveCache(false);
        }

        mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(
                MSG_DATA_REFRESH_SUCCESS, playerVideoList));
    }

    /**
     * 加载更多 成功
     *
     * @param json
     * @param listener
     */
    private void onLoadMoreSucc(String json,
                                RequestManager.DataLoadListener listener) {
        // Parsing through the same parser updates its total, which the footer check below reads.
        ArrayList<PlayerVideoBean> list = playerVideoListParser.parseToList(json,mActivity);

        // An empty or null page sends arg1 2 and keeps pageNow at the advanced value.
        if (list == null || list.size() == 0) {
            mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(
                    MSG_DATA_LOAD_FAIL, 2, 0));
            listener.setShouldSaveCache(false);
        } else {
            // Count requests cover only the new page's beans; their callbacks then match against
            // the whole playerVideoList.
            sendCommentCountsRequest(false, list);
            sendDingCountsRequest(list);
            playerVideoList.addAll(list);
            mFragmentHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);

        }

        // 刷新 listview footer view
        if (playerVideoListParser.total <= pageNow * PAGE_SIZE) {
            lvFragmentPlayerVideo.setPullLoadEnable(false);
        } else {
            lvFragmentPlayerVideo.setPullLoadEnable(true);
        }
    }

    /**
     * Written by sendCommentCountsRequest and read later by its response callback and by
     * sendDingCountsRequest, so a newer call replaces the ids an older callback parses with.
     */
    private String topicResourceIds = "";

    private void sendCommentCountsRequest(boolean isIgnoreCache
            , ArrayList<PlayerVideoBean> mDataList) {

        if (mDataList != null && mDataList.size() > 0) {
            topicResourceIds = "";
            for (PlayerVideoBean playerVideoBean : mDataList) {
                // Builds a comma-joined list of prefixed ids; for ids 7 and 9 it ends as
                // prefix7,prefix9 once the trailing comma is cut below.
                topicResourceIds += "strategy_ugc_video_comment_key_id_" + playerVideoBean.getV_id();
                topicResourceIds += ",";
            }

            if (!TextUtils.isEmpty(topicResourceIds)) {
                topicResourceIds = topicResourceIds.substring(0, topicResourceIds.length() - 1);
            }

            // Callers pass true after a refresh (503) and false after load-more (504).
            int caheType = 503;
            if (!isIgnoreCache) {
                caheType = 504;
            }

            JSONObject job = new JSONObject();
            try {
                L.e(TAG, "topicResourceIds  " + topicResourceIds);
                job.put("topic_source_id", topicResourceIds);
            } catch (JSONException e) {

                L.e(TAG, "Json error when load comments, topicID: " + topicResourceIds);
            }
            RequestManager.DataLoadListener mLoadTopicListener = new RequestManager.DataLoadListener() {

                @Override
                public void onFailure(Throwable error, String errMsg) {
                    L.d(TAG, "sendCommentCountsRequest onFailure errMsg = " + errMsg);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    L.d(TAG, "sendCommentCountsRequest onSuccess content = " + content);
                    CYCommentCountsParser parse = new CYCommentCountsParser(topicResourceIds);
                    try {
                        JSONObject mJson = new JSONObject(content);
                        // The parser receives the id list current at response time and updates
                        // matching beans in playerVideoList; parse errors are only printed.
                        parse.parseVideoData2(mJson, playerVideoList);

                        adapterPlayer.setData(playerVideoList);
                        adapterPlayer.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCacheLoaded(String content) {
                    L.d(TAG, "sendCommentCountsRequest onCacheLoaded content = " + content);
                }

            };
            // Sent through RequestManager with request type 304 and the JSON body built above.
            RequestManager.getInstance(mActivity).requestData(304, job.toString(),
                    mLoadTopicListener, caheType);
        }
    }

    /**
     * Comma-joined keys for the ding request, rebuilt on each call like topicResourceIds.
     */
    private String keyList = "";

    private void sendDingCountsRequest(ArrayList<PlayerVideoBean> mDataList) {

        if (mDataList != null && mDataList.size() > 0) {
            keyList = "";
            for (PlayerVideoBean playerVideoBean : mDataList) {
                // Each key wraps the video id between the two fixed strings, and a comma separates
                // keys.
                keyList += "90008" + playerVideoBean.getV_id() + "5";
                keyList += ",";
            }

            if (!TextUtils.isEmpty(keyList)) {
                keyList = keyList.substring(0, keyList.length() - 1);
            }
            L.e(TAG, "keyList  " + keyList);
            JSONObject job = new JSONObject();
            try {
                job.put("topic_source_id", topicResourceIds);
            } catch (JSONException e) {
            }

            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
            // Sent straight over AsyncHttpClient with the keys in the query string, without
            // RequestManager and its cache.
            mAsyncHttpClient.get(RequestBuilder.getServerRoot() + "port/hit_batch_read.php?channel=90008&kind=2&key_list=" + keyList, new AsyncHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    // The reply text loses its first 2 and last 3 characters before being split
                    // into comma-separated entries.
                    String result = content.substring(2, content.length() - 3);
                    L.d(TAG, "sendDing onSuccess result is " + result);

                    // Each entry is split on ":", the id part loses its first 6 and last 2
                    // characters, and the count part keeps only the text before "#" minus its
                    // first character.
                    if (result.length() > 0) {
                        String[] str = result.split(",");
                        for (int i = 0; i < str.length; i++) {
                            String[] countStr = str[i].split(":");
                            String id = countStr[0];
                            String count = countStr[1];

                            id = id.substring(6, id.length() - 2);

                            // Every bean whose id equals the extracted id gets the count, so
                            // duplicate ids in the list all receive it.
                            for (PlayerVideoBean playerVideoBean : playerVideoList) {

                                if (playerVideoBean.getV_id().equals(id)) {
                                    String num = count.split("#")[0];
                                    num = num.substring(1, num.length());
                                    playerVideoBean.setDing(num);
                                }
                            }

                        }
                    }


                    // The adapter is refreshed even when no entry matched, so rows always redraw
                    // after a reply.
                    adapterPlayer.setData(playerVideoList);
                    adapterPlayer.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    L.d(TAG, "sendDing onFailure " + content);

                }
            });
        }
    }
}
