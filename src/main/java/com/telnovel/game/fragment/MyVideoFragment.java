/*
 * Shows the logged-in user's uploaded videos in a paged pull-to-refresh list, and adds a progress
 * row on top while an upload is running. A refresh resets to page 1 and replaces the list, while
 * load-more advances pageNow and appends to it. Both send their requests through RequestManager
 * with a fresh listener that acts only while it is still the latest one, then post results to
 * mFragmentHandler, which updates the list view. A broadcast receiver, registered in onResume and
 * unregistered in onPause, adds or removes the header row view2 and reloads the list when progress
 * reaches 100. Tapping a published item builds a Video with one m3u8 entry and opens the player,
 * and the header buttons flip static flags on VideoUpService.
 */
package com.telnovel.game.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.R;
import com.telnovel.game.UploadVideoPlayActivity;
import com.telnovel.game.adapt.MyVideoListAdapter;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.PlayerVideoBean;
import com.telnovel.game.bean.Video;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.MyVideoListParser;
import com.telnovel.game.service.VideoUpService;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;

/**
 * 我的上传
 */
public class MyVideoFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "MyVideoFragment";
    /**
     * loadData compares the current time minus the cache time of the page-1 request against this
     * limit; a cache written 3000 ms ago gives 3000 > 1000 and starts a refresh, one written 500
     * ms ago does not.
     */
    private static final long CACHEOUTTIME = 1000;// ms
    /**
     * Set by loadData just before startRefresh and cleared in onRefresh; both branches of
     * onRefresh send the same request, so the flag only records where the refresh came from.
     */
    private boolean isAutoRefresh = false;

    /**
     * Load-more stays enabled only while total > pageNow * PAGE_SIZE; with total 45, page 2 gives
     * 40 < 45 (enabled) and page 3 gives 60 >= 45 (disabled).
     */
    private static final int PAGE_SIZE = 20;

    private FragmentActivity mActivity;

    /**
     * onRefreshSucc replaces this reference with a new parsed list, so the handler must pass it to
     * the adapter again with setData; load-more appends to it in place.
     */
    private ArrayList<PlayerVideoBean> playerVideoList = new ArrayList<PlayerVideoBean>();
    private MyVideoListAdapter adapterPlayer;
    /**
     * Read once in onCreate and sent with every list request.
     */
    private String uid;

    // 分页
    private int pageNow = 1;
    private XListView lvFragmentPlayerVideo;// listView 支持上拉下来刷新
    private XListView.IXListViewListener mXListViewListener;
    // 空View容器，提供各种异常view等
    private NormalEmptyView vFragmentEmptyView;
    /**
     * 接口层返回数据后，数据传递到UI层 后 的 通知枚举 1 . 刷新数据成功 2 . 刷新数据失败 3 . 加载数据成功 4 . 加载失败
     */
    private static final int MSG_DATA_REFRESH_SUCCESS = 1, MSG_DATA_REFRESH_FAIL = 2;
    private static final int MSG_DATA_LOAD_SUCCESS = 3, MSG_DATA_LOAD_FAIL = 4;
    /**
     * Every result from the request callbacks reaches the UI through this handler; msg.what picks
     * the case and, for load failures, arg1 carries the reason.
     */
    private Handler mFragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_REFRESH_SUCCESS:// 刷新成功
                    // Same total-versus-loaded-rows rule used in loadData and onLoadMoreSucc, with
                    // pageNow already reset to 1 by the refresh.
                    if (myVideoListParser.total <= pageNow * PAGE_SIZE) {
                        lvFragmentPlayerVideo.setPullLoadEnable(false);
                    } else {
                        lvFragmentPlayerVideo.setPullLoadEnable(true);
                    }
                    lvFragmentPlayerVideo.stopRefresh();
                    L.e(TAG, ("handleMessage,albumList.size=") + playerVideoList.size());
                    adapterPlayer.setData(playerVideoList);
                    // Type 3 is set only when the refresh returned no rows, so a refresh that
                    // found rows keeps the type set when the request started.
                    if (playerVideoList.size() == 0) {
                        vFragmentEmptyView.setEmptyType(3);
                    }
                    adapterPlayer.notifyDataSetChanged();
                    break;

                case MSG_DATA_REFRESH_FAIL:// 刷新失败
                    lvFragmentPlayerVideo.stopRefresh();
                    // The adapter keeps the rows it already had; only the empty view type changes,
                    // and it is visible only if the list is empty.
                    vFragmentEmptyView.setEmptyType(2);
                    adapterPlayer.notifyDataSetChanged();
                    break;

                case MSG_DATA_LOAD_SUCCESS:// 加载成功
                    lvFragmentPlayerVideo.stopLoadMore();
                    adapterPlayer.setData(playerVideoList);
                    adapterPlayer.notifyDataSetChanged();
                    break;

                case MSG_DATA_LOAD_FAIL:
                    lvFragmentPlayerVideo.stopLoadMore();
                    // arg1 is 2 when onLoadMoreSucc got an empty page and 1 when the request
                    // failed, so only an empty page turns load-more off and a failure can be
                    // retried.
                    if (msg.arg1 == 2) {// 没有更多数据
                        lvFragmentPlayerVideo.setPullLoadEnable(false);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Each refresh or load-more replaces this field, and every callback compares itself against
     * it, so the response to a request that has been superseded (such as a load-more overtaken by
     * a refresh) is dropped.
     */
    private RequestManager.DataLoadListener lastRequestDataLoadListener;
    /**
     * Besides parsing, it holds total, which is read after each parse to decide whether load-more
     * stays enabled.
     */
    private MyVideoListParser myVideoListParser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        // getUid is called straight on the result, so the fragment expects a logged-in user at
        // creation.
        uid = PPUtil.getLoginedUser().getUid();

        adapterPlayer = new MyVideoListAdapter(mActivity, playerVideoList);

        mXListViewListener = new XListView.IXListViewListener() {
            @Override
            public void onRefresh(XListView view) {
                // Both branches send the same non-cached refresh; only the flag is reset.
                if (isAutoRefresh) {
                    isAutoRefresh = false;
                    sendRequest2RefreshList(false);
                } else {
                    sendRequest2RefreshList(false);
                }
            }

            @Override
            public void onLoadMore(XListView view) {
                sendRequest2LoadMore();
            }
        };
        myVideoListParser = new MyVideoListParser();
        // Created once per fragment; registering waits for onResume so it pairs with the
        // unregister in onPause.
        mBroadcastReceiver = new BroadcastReceiverListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_formation, null);

        vFragmentEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
        vFragmentEmptyView.setEmptyType(3);
        vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        lvFragmentPlayerVideo = (XListView) view.findViewById(R.id.listview_formation);
        lvFragmentPlayerVideo.setPullRefreshEnable(true);
        lvFragmentPlayerVideo.setPullLoadEnable(true);
        lvFragmentPlayerVideo.setScrollable(true);
        lvFragmentPlayerVideo.setXListViewListener(mXListViewListener);
        lvFragmentPlayerVideo.setAdapter(adapterPlayer);
        lvFragmentPlayerVideo.setEmptyView(vFragmentEmptyView);
        // Type 1 is the same type sendRequest2RefreshList sets when a refresh starts.
        vFragmentEmptyView.setEmptyType(1);
        adapterPlayer.notifyDataSetChanged();
        lvFragmentPlayerVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts header rows such as the upload progress row; with one header,
                // position 1 maps to playerVideoList index 0, and a tap on the header itself is
                // ignored.
                int headerViewsCount = lvFragmentPlayerVideo.getHeaderViewsCount();
                L.i(TAG, "setOnItemClickListener headerViewsCount is " + headerViewsCount);
                L.i(TAG, "setOnItemClickListener position is " + position);
                if (position >= headerViewsCount) {
                    onAlbumClicked(playerVideoList.get(position - headerViewsCount), position);
                }
            }
        });
        L.i(TAG, "onCreateView");
        // Inflated once per view and kept detached until an upload broadcast adds it as a list
        // header; its two buttons route to this fragment's onClick.
        view2 = inflater.inflate(R.layout.list_item_myvideo_uploading, null);
        bar = (ProgressBar) view2.findViewById(R.id.progress);
        tvTitle = (TextView) view2.findViewById(R.id.tvTitle);
        tvProgressBarNum = (TextView) view2.findViewById(R.id.tvProgressBarNum);
        ivImage_right = (ImageView) view2.findViewById(R.id.ivImage_right);
        btnUploadState = (Button) view2.findViewById(R.id.btnUploadState);
        btnUploadState.setOnClickListener(this);
        btnUploadCancel = (Button) view2.findViewById(R.id.btnUploadCancel);
        btnUploadCancel.setOnClickListener(this);
        // Runs each time the view is created, so coming back to the fragment re-checks cache age
        // before fetching.
        loadData();

        return view;
    }

    /**
     * 注册上传进度广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // The receiver checks the incoming action against this same concatenation of two string
        // resources.
        myIntentFilter.addAction(getString(R.string.strategy_scheme) + getString(R.string.app_sclass));
        mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void loadData() {
        // Does nothing before onCreateView has set up the list view.
        if (lvFragmentPlayerVideo != null) {
            pageNow = 1;
            // 获取缓存时间
            long ct = RequestManager.getInstance(mActivity).getCacheTime(
                    RequestBuilder.getMyVideoListRequest(pageNow, PAGE_SIZE, uid, getString(R.string.app_sclass)));
            // 缓存时间在一定时间内，不重新联网获取数据
            if (System.currentTimeMillis() - ct > CACHEOUTTIME) {
                L.i(("获取阵型列表,") + ct + "," + playerVideoList.size());
                isAutoRefresh = true;
                lvFragmentPlayerVideo.startRefresh();
            } else {
                // With a fresh cache and no rows shown, the list is fetched directly; with rows
                // already shown, only the load-more state is recalculated.
                if (playerVideoList.size() == 0) {
                    sendRequest2RefreshList(false);// 进入重新从网络获得数据
                } else {
                    if (myVideoListParser.total <= pageNow * PAGE_SIZE) {
                        lvFragmentPlayerVideo.setPullLoadEnable(false);
                    } else {
                        lvFragmentPlayerVideo.setPullLoadEnable(true);
                    }
                }
            }
        }
    }

    /**
     * isAllowFromCache chooses 500 or 504 as the last requestData argument; every call in this
     * class passes false.
     */
    private void sendRequest2RefreshList(final boolean isAllowFromCache) {
        vFragmentEmptyView.setEmptyType(1);
        // A refresh always restarts from page 1, so later load-mores continue from page 2.
        pageNow = 1;
        RequestManager.Request request = RequestBuilder.getMyVideoListRequest(pageNow, PAGE_SIZE, uid, getString(R.string.app_sclass));
        lastRequestDataLoadListener = new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                L.e(TAG, ("onSuccess") + this);
                // Only the newest listener may touch the list, so a late reply from an earlier
                // request is discarded.
                if (this == lastRequestDataLoadListener) {
                    onRefreshSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {
                    mFragmentHandler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                    if (mActivity != null) {
                        UIHelper.toast(mActivity, error);
                    }
                    L.e(("拉取图册数据失败!!!,EMPTY_TYPE_ERROR") + this);
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                L.e(TAG, ("onCacheLoaded,") + this);

                if (this == lastRequestDataLoadListener) {
                    onRefreshSucc(content, this);
                }
            }
        };

        L.i(TAG, "send request get albumlist,isAllowFromCache is " + isAllowFromCache);
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, isAllowFromCache ? 500
                : 504);
    }

    /**
     * Shares lastRequestDataLoadListener with refresh, so starting one while the other is in
     * flight discards the earlier reply.
     */
    private void sendRequest2LoadMore() {
        // pageNow is advanced before the request is sent and rolled back on failure, so a
        // failed load-more asks for the same page again on the next attempt.
        pageNow += 1;
        RequestManager.Request request = RequestBuilder.getMyVideoListRequest(pageNow, PAGE_SIZE, uid, getString(R.string.app_sclass));

        lastRequestDataLoadListener = new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (this == lastRequestDataLoadListener) {
                    onLoadMoreSucc(content, this);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (this == lastRequestDataLoadListener) {// 只处理最新一次请求
                    pageNow -= 1;
                    // A failed page is not written to cache.
                    setShouldSaveCache(false);
                    // arg1 1 marks a failure, which leaves load-more enabled in the handler.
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
        RequestManager.getInstance(mActivity).requestData(request, lastRequestDataLoadListener, 504);
    }

    private void onAlbumClicked(PlayerVideoBean videoBean, int position) {
        // Only items whose status text equals "已发布" open the player; taps on any other item do
        // nothing.
        if (videoBean.getStatusMsg().equals("已发布")) {
            Video mVideo = new Video();
            mVideo.setId(Long.valueOf(videoBean.getV_id()));

            M3u8 m3u8 = new M3u8();
            m3u8.setQuality(1);
            // The playlist URL comes from replacing {id} in the constant with the video id; the
            // single quality-1 entry also overwrites the bean's own m3u8 list on every tap.
            m3u8.setM3u8Url(GlobleConstant.URL_MYUPLOADVIDEO_M3U8.replace("{id}", String.valueOf(videoBean.getV_id())));
            ArrayList<M3u8> m3u8List = new ArrayList<M3u8>();
            m3u8List.add(m3u8);
            videoBean.setM3u8List(m3u8List);
            mVideo.setM3u8List(videoBean.getM3u8List());

            mVideo.setName(videoBean.getTitle());
            mVideo.setImg(videoBean.getPic_small());
            mVideo.setHttpUrl(videoBean.getPlay_url());

            // An empty duration becomes length 0, otherwise it is parsed with Integer.valueOf,
            // which throws NumberFormatException on non-numeric text.
            if (videoBean.getDuration().isEmpty()) {
                mVideo.setLength(0);
            } else {
                mVideo.setLength(Integer.valueOf(videoBean.getDuration()));
            }
            mVideo.setInfo(videoBean.getIntro());
            mVideo.setAddTime(videoBean.getUpload_time());

            Intent intent = new Intent(mActivity, UploadVideoPlayActivity.class);
            intent.putExtra("extra_video", mVideo);
            // The player gets an empty Channel alongside the video.
            intent.putExtra("extra_channel", new Channel());
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from the dying list view; the adapter itself lives on in the
        // fragment and is set again by the next onCreateView.
        lvFragmentPlayerVideo.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pairs with registerBoradcastReceiver in onResume, so progress broadcasts are handled
        // only while the fragment is resumed.
        if (mBroadcastReceiver != null)
            mActivity.unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows that may have changed while paused, then starts listening for upload
        // progress again.
        if (adapterPlayer != null)
            adapterPlayer.notifyDataSetChanged();

        registerBoradcastReceiver();
    }

    private void onRefreshSucc(String json, final RequestManager.DataLoadListener listener) {
        // The parser also updates total here, which the handler reads next; the handler uses the
        // field, not the message object.
        playerVideoList = myVideoListParser.parseToList(json, mActivity);
        L.d(TAG, "onRefreshSucc," + playerVideoList.size());
        if (playerVideoList.size() == 0) {
            // An empty first page is not cached, so the next visit asks the network again.
            listener.setShouldSaveCache(false);// 没有数据不缓存
        }
        mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, playerVideoList));
    }

    private void onLoadMoreSucc(String json, final RequestManager.DataLoadListener listener) {
        ArrayList<PlayerVideoBean> list = myVideoListParser.parseToList(json, mActivity);
        // A null or empty page means the end of the list: load-more fails with reason 2 and the
        // page is not cached.
        if (list == null || list.size() == 0) { // 没有更多数据
            mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
            listener.setShouldSaveCache(false);// 没有数据不缓存
        } else {
            playerVideoList.addAll(list);
            mFragmentHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);// notify and refresh ui
        }
        // pageNow is already advanced here, so total 45 after page 3 gives 60 >= 45 and load-more
        // is disabled.
        if (myVideoListParser.total <= pageNow * PAGE_SIZE) {
            lvFragmentPlayerVideo.setPullLoadEnable(false);
        } else {
            lvFragmentPlayerVideo.setPullLoadEnable(true);
        }
    }

    private ProgressBar bar;
    private TextView tvTitle;
    private TextView tvProgressBarNum;
    private ImageView ivImage_right;
    private Button btnUploadState;
    private Button btnUploadCancel;
    private View view2;
    private BroadcastReceiverListener mBroadcastReceiver = null;
    /**
     * Records whether view2 is attached, so the header is added at most once while it stays
     * attached and removed only when present.
     */
    private boolean isHasHeader = false;

    private class BroadcastReceiverListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(getString(R.string.strategy_scheme) + getString(R.string.app_sclass))) {
                // VideoUpService.isRunning is a static flag shared with the upload service; the
                // cancel button also clears it.
                if (VideoUpService.isRunning) {
                    if (!isHasHeader) {
                        System.out.println("加头部");
                        lvFragmentPlayerVideo.addHeaderView(view2);
                        // With no data rows the list would show only its empty view, so headers
                        // are forced visible and the adapter is notified.
                        if (adapterPlayer.getCount() == 0) {
                            lvFragmentPlayerVideo.setShowHeaders(true);
                            adapterPlayer.notifyDataSetChanged();
                        }
                        isHasHeader = true;
                    }
                    if (intent != null) { // 收到广播
                        System.out.println("接受通知");
                        String title = intent.getExtras().getString("VIDEOTITLE");
                        tvTitle.setText(title);

                        // The same number drives the bar and the percent label; 100 is treated as
                        // upload finished.
                        int num = intent.getExtras().getInt("PROGRESSBARNUM");
                        bar.setProgress(num);
                        tvProgressBarNum.setText(num + "%");

                        String path = intent.getExtras().getString("VIDEOPATH");
                        // The thumbnail is rebuilt from VIDEOPATH on every broadcast, at 120x120
                        // from a MINI_KIND frame.
                        Bitmap bitmap = getVideoThumbnail(path, 120, 120, MediaStore.Images.Thumbnails.MINI_KIND);
                        ivImage_right.setImageBitmap(bitmap);

                        // A missing extra counts as false and shows the pause drawable.
                        boolean state = intent.getExtras().getBoolean("BUTTONSTATE", false);
                        if (state) {
                            btnUploadState.setBackgroundResource(R.drawable.btn_upload_start);
                        } else {
                            btnUploadState.setBackgroundResource(R.drawable.btn_upload_pause);
                        }

                        // On 100 the header is removed once, a toast confirms the upload, and
                        // loadData refetches so the new video can appear in the list.
                        if (num == 100) {
                            if (isHasHeader) {
                                lvFragmentPlayerVideo.removeHeaderView(view2);
                                UIHelper.toast(mActivity, "您已经上传成功");
                                isHasHeader = false;
                                loadData();
                            }
                        }
                    }
                } else {
                    System.out.println("不在运行了");
                    System.out.println("去掉头部");
                    // Any broadcast arriving after the service stops removes the progress row and
                    // clears the header flag.
                    lvFragmentPlayerVideo.removeHeaderView(view2);
                    isHasHeader = false;
                }
            }
        }
    }

    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // extractThumbnail returns null for a null frame, so a path with no decodable frame yields
        // a null bitmap; OPTIONS_RECYCLE_INPUT frees the full-size frame after scaling.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    @Override
    public void onClick(View v) { // 响应用户
        switch (v.getId()) {
            case R.id.btnUploadState:
                // The drawable follows the new state: clearing isStop shows the pause drawable and
                // setting it shows the start drawable, the same pair the receiver picks from
                // BUTTONSTATE.
                if (VideoUpService.isStop) {
                    btnUploadState.setBackgroundResource(R.drawable.btn_upload_pause);
                    VideoUpService.isStop = false;
                } else {
                    btnUploadState.setBackgroundResource(R.drawable.btn_upload_start);
                    VideoUpService.isStop = true;
                }
                break;
            case R.id.btnUploadCancel:
                // Clearing isRunning also makes the receiver's not-running branch drop the header
                // on any later broadcast.
                VideoUpService.isRunning = false;
                lvFragmentPlayerVideo.removeHeaderView(view2);
                isHasHeader = false;
                break;

            default:
                break;
        }
    }

}
