/*
 * Plays a single uploaded video and shows its comment thread, plus favorite, share, download and
 * like controls. onCreate reads the intent in initData and creates the request listeners in
 * initDataListener before initView builds the player, the comment list and the bottom bar. When
 * the intent carries only an id, loadVideoInfo fetches the Video and runs initView again when a
 * response arrives. Comment paging state (mTopicId, mCurPage, mTotalPage) is shared by the list
 * callbacks and the listeners. Favorites and history are read from content providers keyed on the
 * video id, which may carry the app_sclass prefix. A connectivity receiver is registered between
 * onStart and onStop, and a headset receiver between onCreate and onDestroy.
 */
package com.telnovel.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.statistics.CYAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.adapt.viewbinder.ViewBinder;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.download.VideoDownloadManager;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.util.ShareUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.util.Utility;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.media.core.BaseVideoView;
import com.telnovel.game.view.media.gamevideo.GameVideoView;
import com.telnovel.game.xinge.push.XinGePushReceiver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoPlayActivity extends ScrollBaseActivity {

    private static final String TAG = "UploadVideoPlayActivity";

    /**
     * Intent extra keys read by initData. EXTRA_VIDEO carries a serialized Video; when it is
     * absent, EXTRA_VIDEO_ID and EXTRA_SOURCE_URI are the fallbacks for the push id and the "s"
     * extra.
     */
    public static final String EXTRA_VIDEO = "extra_video";
    public static final String EXTRA_VIDEO_ID = "extra_video_id";
    public static final String EXTRA_SOURCE_URI = "extra_source_uri";
    public static final String EXTRA_CHANNEL = "extra_channel";
    public static final String EXTRA_ACTIVITY_TITLE = "extra_activity_title";
    public static final String EXTRA_PARENT_CHANNEL = "extra_parent_channel";

    private GameVideoView mVideoView;
    private GlobalTitleView mTitleView;
    private XListView mCommentList;
    private CommentAdapter mCommentAdapter;
    private Video mVideo;
    private Channel mChannel;
    /**
     * The id without the app_sclass prefix. It is used for download matching, play history, the
     * like requests, share links and the comment key, while mVideo.getId() may hold the prefixed
     * form (see initData).
     */
    private long mVideoId;
    private NormalEmptyView mEmptyView;
    private ImageView bottom_iv_fav, bottom_iv_share, btnDing;
    private TextView tvDingCount;

    // comment info
    private long mTopicId = -1;
    /**
     * Number of the last comment page shown. It is reset to 1 when a topic response arrives and
     * raised by one for each next-page response.
     */
    private int mCurPage = 1;
    /**
     * Taken from total_page_no. Pull-to-load-more stays enabled only while mCurPage is below this
     * value.
     */
    private int mTotalPage = 0;
    /**
     * Taken from cmt_sum and shown on the title button, capped at "99+".
     */
    private int mTotalCount = 0;
    /**
     * Set to true in initData when the activity opens without a Video bean, unless from_page
     * equals StrategyDetailActivity.STRATEGY.
     */
    private boolean mIsPush = false;

    private String mActivityTitle = "";
    private String mSourceUri;
    /**
     * Computed in initData from a stored switch, SystemProperty.SC_PAGE_AD_DOWNLOAD and the
     * channel type.
     */
    private boolean mShowGameBanner;

    /**
     * The string "strategy_ugc_video_comment_key_id_" followed by the unprefixed id. It is sent as
     * topic_url and topic_source_id when comments load, and it is handed to CommentListActivity.
     */
    private String videoCommentkey;

    /**
     * The three listeners are created in initDataListener before initView runs, because initView's
     * startRefresh leads to loadComments, which passes mLoadTopicListener.
     */
    private RequestManager.DataLoadListener mGetCommentListener;
    private RequestManager.DataLoadListener mLoadTopicListener;
    private RequestManager.DataLoadListener mSubCommentListener;

    /**
     * Turns the player's download button on when a network connects and the video is not already
     * in MainApplication.downloadingList. It turns the button off when the network info is missing
     * or disconnected.
     */
    private BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mVideo is still null while loadVideoInfo is pending, so broadcasts are ignored until
            // the video is known.
            if (mVideo == null) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo netinfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if ((netinfo != null) && netinfo.isConnected()) {
                    // wifi on or mobile network on.
                    if (!isInCache()) {
                        if (mVideoView != null) {
                            mVideoView.setVideoDownloadEnable(true);
                        }
                    }
                } else {
                    if (mVideoView != null) {
                        mVideoView.setVideoDownloadEnable(false);
                    }
                }
            }
        }
    };

    /**
     * Pauses playback when a headset is unplugged during play. Nothing happens while the video is
     * paused or not yet loaded.
     */
    private BroadcastReceiver mHandSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mVideo == null) {
                return;
            }
            String action = intent.getAction();
            L.d("In VideoPlayActivity, receive intent: " + action);
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // Defaults to -1 when the extra is missing, so only an explicit state of 0 pauses
                // the player.
                int state = intent.getIntExtra("state", -1);
                boolean playing = mVideoView.isPlaying();
                L.d("intent: " + action + ", state: " + state + ", playing: " + playing);
                if ((0 == state) && playing) {
                    L.d("Headset state disconnected when playing, pause the palyer");
                    mVideoView.pause();
                }
            }
        }
    };

    /**
     * Holds the comment list and binds each row through ViewBinder.getCommentsView. changeData
     * swaps in the given list reference, and updateCommentView appends later pages into the list
     * returned by getData before passing it back.
     */
    private class CommentAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Comment> mData;
        private Context mCxt;

        public CommentAdapter(Context cxt) {
            mCxt = cxt;
        }

        public List<Comment> getData() {
            return mData;
        }

        public void changeData(List<Comment> data) {
            mData = data;
            notifyDataSetChanged();
        }

        /**
         * Also toggles the empty placeholder, which sits in the list header. When there are no
         * comments the placeholder is shown and stretched to the list height; otherwise it is
         * shrunk to wrap content and hidden.
         */
        @Override
        public void notifyDataSetChanged() {
            if ((mData == null) || (mData.size() <= 0)) {
                mEmptyView.setVisibility(View.VISIBLE);
                // The 100 ms delay lets the list report a laid-out height. If the height is still
                // 0 or less, the placeholder keeps its current size.
                mCommentList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int listHeight = mCommentList.getHeight();
                        int bannerHeight = 0;
                        int height = listHeight - bannerHeight;
                        L.d("Data changed, update comment list height: " + height);
                        if (height > 0) {
                            ViewGroup.LayoutParams params = mEmptyView.getLayoutParams();
                            // The cast holds because initCmtView adds mEmptyView to a FrameLayout.
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
                            lp.height = height;

                            mEmptyView.setMinimumHeight(LayoutParams.WRAP_CONTENT);
                            mEmptyView.setLayoutParams(lp);
                        }
                    }
                }, 100);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEmptyView.getLayoutParams();
                params.height = LayoutParams.WRAP_CONTENT;
                mEmptyView.setLayoutParams(params);
                mEmptyView.setVisibility(View.GONE);
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (mData == null) ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns false even with zero comments, so the list does not treat itself as empty; the
         * header placeholder shows the empty state instead.
         */
        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Comment comment = mData.get(position);
            return ViewBinder.getCommentsView(mCxt, comment, convertView);
        }
    }

    /**
     * The order matters: initData sets mVideo and videoCommentkey, initDataListener creates the
     * listeners, and initView then uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video_play);

        // The topic id is restored from onSaveInstanceState, so a comment posted after recreation
        // still carries the known topic.
        if ((savedInstanceState != null) && savedInstanceState.containsKey("topic_id")) {
            mTopicId = savedInstanceState.getLong("topic_id");
        }

        initData(getIntent());
        initDataListener();
        initView();

        // The non-WiFi toast appears only on a 2G connection and only while the config_net_warning
        // setting is on (it defaults to true).
        if (Utility.is2G(this) && SharedPreferenceManager.read(this, "sp_name_settings", "config_net_warning", true)) {
            L.d("Video activity started, warning on, show the toast: 您当前处于非WiFi网络环境");
            UIHelper.toast(this, "您当前处于非WiFi网络环境");
        }

        // 监听耳机插拔的状态
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHandSetReceiver, intentFilter);
        // Fetches the current like count asynchronously into tvDingCount.
        getDing(); // 获取赞的数量
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onActivityResume();
        CYAgent.onResume(this);
        EventReporter2.onPageStart(this, "视频详情页", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
        mVideoView.onActivityPause();
        // The position is written both to play history and to the video view, so that a later
        // resume and a later visit continue from the same point.
        int curPosition = mVideoView.getCurrentPosition();
        doAddHistory(curPosition);
        mVideoView.setLastPlayPosition(curPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart, so connectivity changes are only handled while
        // the activity is visible.
        unregisterReceiver(mConnectReceiver);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("topic_id", mTopicId);
    }

    @Override
    public void onBackPressed() {
        // Nothing further happens when the video view's onBackPressed returns false. When the
        // PUSH_TYPE extra equals the literal "PUSH_TYPE", PhoneUtils.goBackOperate handles
        // navigation.
        if (mVideoView.onBackPressed()) {
            super.onBackPressed();
            String stringExtra = getIntent().getStringExtra("PUSH_TYPE");
            if ("PUSH_TYPE".equals(stringExtra)) {
                PhoneUtils.goBackOperate(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean canScrollBack() {
        return true;
    }

    @Override
    public boolean canScrollForward() {
        return true;
    }

    /**
     * Scrolling forward opens the full comment list with the same key used by the title comment
     * button.
     */
    @Override
    public void onScrollForward() {

        String topic_source_id = videoCommentkey;
        Intent intent = new Intent();
        intent.setClass(this, CommentListActivity.class);
        intent.putExtra("topic_source_id", topic_source_id);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-running notifyDataSetChanged recomputes the placeholder height for the list's new
        // size after rotation.
        super.onConfigurationChanged(newConfig);

        if (mCommentAdapter != null) {
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; the result code alone decides the action. A result of 1
        // means a comment from CommentActivity: it is posted with the current mTopicId, which is
        // still -1 if no topic has loaded yet. A result of 3 carries danmaku text for the player.
        if (resultCode == 1) {
            String content = data.getStringExtra("extra_comment_content");
            L.d("Start to post comment: " + content);
            JSONObject job = new JSONObject();
            try {
                job.put("content", content);
                job.put("topic_id", mTopicId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success, mSubCommentListener restarts the list refresh, so the new comment shows
            // after page 1 reloads.
            RequestManager.getInstance(getBaseContext()).requestData(303, job.toString(),
                    mSubCommentListener, 504);
        }

        // 发送弹幕
        if (resultCode == 3) {
            mVideoView.setAddDanmaku(data.getStringExtra("extra_senddanmaku_content"));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.onActivityDestroy();
        // Pairs with the headset receiver registered in onCreate.
        unregisterReceiver(mHandSetReceiver);
    }

    private void initData(Intent intent) {
        if (intent != null) {
            mVideo = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
            mChannel = (Channel) intent.getSerializableExtra(EXTRA_CHANNEL);
            mActivityTitle = intent.getStringExtra(EXTRA_ACTIVITY_TITLE);
            // 默认显示专区广告
            mShowGameBanner = true;
            SPUtils sp = new SPUtils(getBaseContext());
            mShowGameBanner = sp.getData(SPUtils.SwitchForSP.SP_GAMERECOMMEND_NAME);
            mShowGameBanner &= SystemProperty.SC_PAGE_AD_DOWNLOAD;
            if ((mChannel != null)
                    && ((mChannel.getChannelType() == 4) || (mChannel.getChannelType() == 2) || (mChannel
                    .getChannelType() == 6))) {
                mShowGameBanner = false;
            }

            // Without a Video bean, only an id is known, so the bean is fetched by loadVideoInfo.
            // The id comes from the push extra and then EXTRA_VIDEO_ID, and the source uri from
            // "s" and then EXTRA_SOURCE_URI.
            if (mVideo == null) {
                String id = intent.getStringExtra(XinGePushReceiver.PUSH_CONTENT_ID);
                intent.getStringExtra("t");
                mSourceUri = intent.getStringExtra("s");
                String from_page = intent.getStringExtra("from_page");
                if (!TextUtils.isEmpty(from_page) && from_page.equals(StrategyDetailActivity.STRATEGY)) {
                    mIsPush = false;
                    mShowGameBanner = false;
                } else {
                    mIsPush = true;
                }

                if (TextUtils.isEmpty(id)) {
                    id = intent.getStringExtra(EXTRA_VIDEO_ID);
                }

                if (TextUtils.isEmpty(mSourceUri)) {
                    mSourceUri = intent.getStringExtra(EXTRA_SOURCE_URI);
                }
                // Long.valueOf needs a numeric id here; a missing or non-numeric id throws
                // NumberFormatException.
                mVideoId = Long.valueOf(id);
                videoCommentkey = "strategy_ugc_video_comment_key_id_" + String.valueOf(mVideoId);

                loadVideoInfo(mVideoId, mSourceUri);
            } else {
                // 1.判断ID是否为 '点播视频ID' 和 '攻略的点播ID'
                String sClass = getApplicationContext().getString(R.string.app_sclass);

                // The check is on the decimal string of the id. For example, with a prefix of "9"
                // and an id of 9123, realId is "123" and mVideoId is 123.
                if (String.valueOf(mVideo.getId()).startsWith(sClass)) {
                    String id = String.valueOf(mVideo.getId());
                    // The real id is the remainder after the leading prefix; an id that is exactly
                    // the prefix has an empty remainder.
                    String realId = id.substring(sClass.length());
                    mVideoId = Long.valueOf(realId);
                    videoCommentkey = "strategy_ugc_video_comment_key_id_" + realId;
                } else {
                    // For an unprefixed id, the bean id is set to the prefixed form so isFav
                    // queries favorites the way doFav stores them. It is put back to the plain id
                    // if no favorite row exists, so mVideo.getId() is prefixed only for favorited
                    // videos. Long.valueOf requires the prefix to be made of digits.
                    mVideoId = mVideo.getId();
                    videoCommentkey = "strategy_ugc_video_comment_key_id_" + String.valueOf(mVideo.getId());
                    mVideo.setId(Long.valueOf(getString(R.string.app_sclass) + String.valueOf(mVideoId)));
                    if (!isFav()) { // 攻略点播未收藏则ID值为原值
                        mVideo.setId(mVideoId);
                    }

                }
            }
        }
    }

    /**
     * When RequestBuilder returns no request, nothing is fetched and mVideo stays null. Both the
     * cached and the network responses go through notifyUI, so initView can run twice. Failures
     * are ignored.
     */
    private void loadVideoInfo(long videoId, String sourceUri) {

        RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                notifyUI(content, false);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
            }

            @Override
            public void onCacheLoaded(String content) {
                notifyUI(content, true);
            }

            // Parses the "result" object into a new Video. An explicit source uri wins. Otherwise
            // an empty uri, or the literal "null", is replaced by a path chosen from channel type
            // 1, 4 or 2; other types keep the value. initView is then rebuilt against the new
            // bean.
            private void notifyUI(String content, boolean fromCache) {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject res = new JSONObject(content).optJSONObject("result");
                        mVideo = Video.createFromJSON(res);
                        if (!TextUtils.isEmpty(mSourceUri)) {
                            mVideo.uri = mSourceUri;
                        } else if ((mVideo != null)
                                && (TextUtils.isEmpty(mVideo.uri) || mVideo.uri.equalsIgnoreCase("null")) && (mChannel != null)) {
                            if (1 == mChannel.getChannelType()) {
                                mVideo.uri = "/ops/video/";
                            } else if (4 == mChannel.getChannelType()) {
                                mVideo.uri = "/cont/popgame/video/";
                            } else if (2 == mChannel.getChannelType()) {
                                mVideo.uri = "/cont/strategy/video/";
                            }
                        }
                        initView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        RequestManager.Request request = RequestBuilder.getVideoPushDetail(sourceUri, videoId, null);
        if (request != null) {
            RequestManager.getInstance(getBaseContext()).requestData(request, dataListener, 503);
        }

    }

    /**
     * Runs from onCreate and again after each video info response. With mVideo null, the player is
     * left unconfigured, but the title, comments and bottom bar are still set up and a comment
     * refresh starts.
     */
    private void initView() {

        mTitleView = (GlobalTitleView) findViewById(R.id.header);

        // 设置评论提示框
        mTitleView.setRightDiyBtnVisible(true);
        mTitleView.setMoreBtnVisible(true);
        mTitleView.setTitle(mActivityTitle);
        mTitleView.setRightDiyBtnTextColor(getResources().getColor(R.color.new_detail_comment_text_color));
        mTitleView.setRightDiyBtnIcon(R.drawable.icon_comment_count);
        mTitleView.setRightDiyBtnTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        mTitleView.setRightDiyBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String topic_source_id = videoCommentkey;
                Intent intent = new Intent();
                intent.setClass(UploadVideoPlayActivity.this, CommentListActivity.class);
                intent.putExtra("topic_source_id", topic_source_id);
                startActivity(intent);
            }
        });

        // Init the video view
        initVideoView();
        initCmtView();
        initBottom();
        // Registers the player with the scrolling base class.
        addScorllableView(mVideoView);
        mCommentList.startRefresh();
    }

    private void initVideoView() {

        mVideoView = (GameVideoView) findViewById(R.id.video_view);
        if (mVideo != null) {
            // The m3u8 list is swapped only while setVideoBean runs, so the player gets the local
            // file for a finished download. The original list is restored afterwards, so later use
            // of mVideo sees the remote entries.
            ArrayList<M3u8> oldVideos = mVideo.m3u8List;
            // 已下载完成的视频从本地文件播放
            for (DownloadTask task : MainApplication.downloadingList) {
                if ((task.getStatus2() == 4) && (task.videoId == mVideoId)) {
                    mVideo.m3u8List = getDownloadedM3u8(oldVideos, task);
                    break;
                }
            }
            // The last argument is true only when getNextVideo finds a following non-ad video in
            // the channel.
            mVideoView.setVideoBean(mVideo, getHistoryPosition(), (getNextVideo() != null));
            mVideo.m3u8List = oldVideos;
            mVideoView.setActivity(this);

            mVideoView.setOnButtonClickListener(new GameVideoView.OnButtonClickListener() {

                @Override
                public void onClickPlayNext() {
                    // Records position 0 for the current video before opening the next one and
                    // finishing this page.
                    doAddHistory(0);
                    PageCtrl.startVideoPlayPage(UploadVideoPlayActivity.this, getNextVideo(), mChannel);
                    finish();
                }

                @Override
                public void onClickFav() {
                    doFav();
                }

                @Override
                public void onClickDownload(M3u8 curtM3U8) {
                    doDownload(curtM3U8);
                }
            });

            mVideoView.setHasFav(isFav());
            mVideoView.setPlayVideoId(mVideoId);
            // The download button is enabled only when no download task exists for this id,
            // whatever that task's status.
            mVideoView.setVideoDownloadEnable(!isInCache());
            mVideoView.setOnScreenOrientationChangeListener(new BaseVideoView.OnScreenOrientationChangeListener() {
                @Override
                public void onChangeToLandscape() {
                    EventReporter2.onPageStart(UploadVideoPlayActivity.this, "视频详情横屏页", null);
                }

                @Override
                public void onChangeToPortrait() {
                    EventReporter2.onPageStart(UploadVideoPlayActivity.this, "视频详情页", null);
                }
            });
        }
    }

    /**
     * Returns a list of the same length in which each entry whose quality equals task.quality is
     * replaced by a new M3u8 pointing at the task's local file. For example, qualities [1, 2] with
     * a task quality of 2 give [original 1, local 2]. If no quality matches, the entries are
     * unchanged.
     */
    private ArrayList<M3u8> getDownloadedM3u8(ArrayList<M3u8> oldVideos, DownloadTask task) {
        ArrayList<M3u8> list = new ArrayList<M3u8>();
        for (M3u8 m3u8 : oldVideos) {
            if (m3u8.getQuality() == task.quality) {
                M3u8 localM3u8 = new M3u8();
                localM3u8.setQuality(task.quality);
                String localUri = Uri.parse(task.downloadLocalFilePath).toString();
                localM3u8.setM3u8Url(localUri);
                list.add(localM3u8);
            } else {
                list.add(m3u8);
            }
        }
        return list;
    }

    /**
     * Finds the first non-ad video after the current one in the channel's list, matched with
     * equals. For [A, ad B, C] with current A the result is C. It returns null when there is no
     * channel, the list is empty, the current video is absent, or nothing but ads follows.
     */
    private Video getNextVideo() {
        if (mChannel != null) {
            List<Video> videos = mChannel.getVideos();
            if ((videos == null) || (videos.size() < 1)) {
                return null;
            } else {
                Video curtVideo = null;
                Video nextVideo = null;
                for (int i = 0; i < videos.size(); i++) {
                    if (videos.get(i).equals(mVideo)) {
                        curtVideo = videos.get(i);
                    } else if (curtVideo != null) {
                        if (!videos.get(i).ad) {
                            nextVideo = videos.get(i);
                            break;
                        }
                    }
                }
                return nextVideo;
            }
        } else {
            return null;
        }
    }

    private void initCmtView() {

        // The null check keeps a second initView call from adding another header and adapter to
        // the same list.
        if (mCommentList == null) {
            mCommentAdapter = new CommentAdapter(getBaseContext());

            mCommentList = (XListView) findViewById(R.id.list_comment);
            // Load-more starts disabled, and updateCommentView enables it once the topic reports
            // more than one page.
            mCommentList.setPullLoadEnable(false);
            mCommentList.setPullRefreshEnable(true);

            mEmptyView = new NormalEmptyView(getBaseContext(), null);
            mEmptyView.setEmptyRes(R.string.comment_empty);

            // emptyview放入FrameLayout中，作为列表的header
            FrameLayout emptyContainer = new FrameLayout(getBaseContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mEmptyView.setVisibility(View.GONE);
            emptyContainer.addView(mEmptyView, lp);
            mCommentList.addHeaderView(emptyContainer);

            mCommentList.setAdapter(mCommentAdapter);

            // Tapping the placeholder retries by starting a new refresh, which reloads from page
            // 1.
            mEmptyView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCommentList.startRefresh();
                }
            });

            mCommentList.setXListViewListener(new XListView.IXListViewListener() {

                @Override
                public void onRefresh(XListView view) {
                    loadComments();
                }

                @Override
                public void onLoadMore(XListView view) {
                    // mCurPage only advances when the page response succeeds, so a failed page is
                    // asked for again on the next pull. For example, mCurPage 1 with mTotalPage 3
                    // requests page 2.
                    if (mCurPage >= mTotalPage) { // No more page
                        mCommentList.setPullLoadEnable(false);
                    } else {
                        mCommentList.setPullLoadEnable(true);

                        int pageNo = mCurPage + 1;
                        L.d("Get comment, topicId: " + mTopicId + ", pageNo: " + pageNo);
                        JSONObject job = new JSONObject();
                        try {
                            job.put("page_no", pageNo);
                            job.put("topic_id", mTopicId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        RequestManager.getInstance(getBaseContext()).requestData(302, job.toString(),
                                mGetCommentListener, 504);
                    }
                }

            });
        }
    }

    private void initBottom() {

        bottom_iv_fav = (ImageView) findViewById(R.id.iv_fav);
        // The icon reflects the favorite state only when the bar is built; doFav updates it
        // afterwards.
        if (isFav()) {
            bottom_iv_fav.setImageResource(R.drawable.icon_collect_pressed);
        } else {
            bottom_iv_fav.setImageResource(R.drawable.icon_collect_normal);
        }
        bottom_iv_fav.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doFav();

            }
        });

        // share
        bottom_iv_share = (ImageView) findViewById(R.id.iv_share);
        bottom_iv_share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doShare();
            }
        });

        // comment
        TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UploadVideoPlayActivity.this, CommentActivity.class);
                // The composer's result comes back through onActivityResult, where the result code
                // selects posting or danmaku.
                startActivityForResult(intent, 100);
                BIStatistics.setEvent("视频相关点击-视频评论", "具体标题", mVideo.getName());
            }
        });

        btnDing = (ImageView) findViewById(R.id.btnDing);
        tvDingCount = (TextView) findViewById(R.id.tvDingCount);

        // 赞图标点击时触发的事件
        btnDing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断当前网络是否可用
                boolean isNetworkAvailable = CheckNetWorkStatus.isNetworkAvailable(mContext);
                if (isNetworkAvailable) {
                    // 判断当前用户是否登录 PP 账号
                    boolean loginState = PPUtil.isLogined();
                    if (loginState) {
                        sendDing(); // 调用 赞 的请求

                    } else {
                        PPUtil.passportAuth(mContext, new PPUtil.LoginCallback() {

                            @Override
                            public void onLoginSuccess(PPUserBean userBean) {
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                UploadRequestHeader.PPUserLoginValidate(UploadVideoPlayActivity.this);

                            }

                            @Override
                            public void onLoginFail(String errMsg) {

                            }

                            @Override
                            public void onCancel() {

                            }

                        });
                    }

                } else {
                    // 网络不可用，检查网络的一些提示
                    ToastUtil.showMessageText(mContext, getString(R.string.no_net));
                }

            }
        });

    }

    private void doFav() {
        if (mVideo == null) {
            return;
        }
        // Removal uses mVideo.getId(), which initData leaves prefixed for favorited videos. Adding
        // first sets the prefixed id, so the stored row matches later isFav and removal queries.
        // The channel image and the large video image are also saved to disk.
        if (isFav()) {
            bottom_iv_fav.setImageResource(R.drawable.icon_collect_normal);
            mVideoView.setHasFav(false);
            DBUtil.rmFavorite(getContentResolver(), mVideo.getId());
            UIHelper.toast(this, R.string.toast_rm_fav);
        } else {
            bottom_iv_fav.setImageResource(R.drawable.icon_collect_pressed);
            mVideoView.setHasFav(true);
            // 添加标识
            mVideo.setId(Long.valueOf(getString(R.string.app_sclass) + String.valueOf(mVideoId)));
            DBUtil.addFavorite(getContentResolver(), mVideo, mChannel);
            UIHelper.toast(this, R.string.toast_add_fav);

            if (mChannel != null)
                MainApplication.fb.saveImageToDisk2(mChannel.getImg());
            if (!TextUtils.isEmpty(mVideo.getBigImg())) {
                MainApplication.fb.saveImageToDisk2(mVideo.getBigImg());
            }
            // The game code falls back to the channel's when the video has none.
            String gameCode = mVideo.gameCode;
            if (TextUtils.isEmpty(gameCode) && mChannel != null) {
                gameCode = mChannel.gameCode;
            }
            StatisticalDataUtil.setV2Data(mVideo.name, String.valueOf(mVideoId), StatisticalDataUtil.ItemType.VIDEO,
                    StatisticalDataUtil.OperatorType.FAVORITE, gameCode, null, null, null, null);
            BIStatistics.setEvent("视频相关点击-视频收藏", "具体标题", mVideo.getName());
        }
    }

    private void doShare() {

        if (mVideo != null) {

            String uri = mVideo.uri;

            // The same channel-type fallback as loadVideoInfo, but only an empty uri is replaced
            // here. The share address is built from the unprefixed id, this uri and the video's
            // HTTP url.
            if ((TextUtils.isEmpty(uri)) && (mChannel != null)) {
                if (mChannel.getChannelType() == 1) {
                    uri = "/ops/video/";
                } else if (mChannel.getChannelType() == 4) {
                    uri = "/cont/popgame/video/";
                } else if (mChannel.getChannelType() == 2) {
                    uri = "/cont/strategy/video/";
                }
            }

            if (mChannel != null) {
                mChannel.getName();
            }

            BIStatistics.setEvent("视频相关点击-视频分享", "具体标题", mVideo.getName());

            PageCtrl.start2WeiboMoreSharePage(this, WeiboShareActivity.VIDEO_FLAG, mVideo.getName(), mVideo.getInfo(), mVideo.getImg(),
                    ShareUtil.getVideoShareAdd(String.valueOf(mVideoId), uri, mVideo.getHttpUrl()), true);

        } else {
            ToastUtil.showMessageText(MainApplication.context, "获取数据失败，不能分享");
        }
    }

    /**
     * Does nothing if a task for this id already exists, and stops with a toast when offline. The
     * button state is recomputed from downloadingList right after queueing and again if the dialog
     * is cancelled.
     */
    private void doDownload(M3u8 m3u8) {
        if (!isInCache()) {
            if (!CheckNetWorkStatus.isNetworkAvailable(this)) {
                UIHelper.toast(this, "网络未连接");
                return;
            }
            DBUtil.addVideoIntoDB(getContentResolver(), mVideo);
            DialogUtil.CustomDialogCallBack callback = new DialogUtil.CustomDialogCallBack() {
                @Override
                public void OkClick() {
                }

                @Override
                public void CancelClick() {
                    mVideoView.setVideoDownloadEnable(!isInCache());
                }
            };
            VideoDownloadManager.getInstance(this).addVideoDownloadTask(this, mVideo, m3u8, callback);
            String gameCode = mVideo.gameCode;
            if (TextUtils.isEmpty(gameCode) && mChannel != null) {
                gameCode = mChannel.gameCode;
            }
            mVideoView.setVideoDownloadEnable(!isInCache());
            StatisticalDataUtil.setV2Data(mVideo.name, String.valueOf(mVideoId), StatisticalDataUtil.ItemType.VIDEO,
                    StatisticalDataUtil.OperatorType.DOWNLOAD, gameCode, null, null, null, null);
            BIStatistics.setEvent("视频相关点击-视频下载", "具体标题", mVideo.getName());
        }
    }

    private void doAddHistory(int position) {
        // Ignores negative positions and a missing video. Otherwise it marks the id as played and
        // stores the position in history.
        if ((mVideo == null) || (position < 0)) {
            return;
        }
        VideoBinder.addPlayedId(getBaseContext(), mVideoId);
        DBUtil.addHistory(getContentResolver(), mVideo, mChannel, position);
    }

    // 获取视频在历史表中的播放位置
    private int getHistoryPosition() {
        int position = 0;
        // The selection compares video_id with mVideo.getId(), which may be the prefixed form. It
        // returns the playedPosition of the first matching row, or 0 when none exists.
        String selection = "video_id" + " = " + mVideo.getId();
        Cursor cursor = getContentResolver().query(HistoryProvider.CONTENT_URI, null, selection, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            position = cursor.getInt(cursor.getColumnIndex("playedPosition"));
        }

        if (cursor != null) {
            cursor.close();
        }
        return position;
    }

    /**
     * True when any favorite row has video_id equal to the current mVideo.getId(), so the result
     * depends on which id form initData or doFav left on the bean.
     */
    private boolean isFav() {
        if (mVideo == null)
            return false;
        boolean result = false;
        String selection = "video_id" + " = " + mVideo.getId();
        Cursor cursor = getContentResolver().query(FavoriteProvider.CONTENT_URI, null, selection, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Matches on the unprefixed id across all tasks, so queued and in-progress downloads count as
     * well as finished ones.
     */
    private boolean isInCache() {
        if (mVideo != null) {
            for (DownloadTask item : MainApplication.downloadingList) {
                if (item.videoId == mVideoId) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initDataListener() {

        // Handles pages after the first. Success raises mCurPage before rendering, so
        // updateCommentView appends. Failure sets empty type 2 and stops whichever indicator
        // matches the current page. Cached pages are ignored.
        mGetCommentListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                L.d("Get comment success, result: " + content);
                mCurPage++;
                updateCommentView(mCurPage, content, -1);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                UIHelper.toast(UploadVideoPlayActivity.this, "获取评论失败");
                if (mEmptyView != null) {
                    mEmptyView.setEmptyType(2);
                }

                if (mCurPage <= 1) {
                    mCommentList.stopRefresh();
                } else {
                    mCommentList.stopLoadMore();
                }
                mCommentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCacheLoaded(String content) {
            }
        };

        // Handles page 1 for both cached and live responses. Live responses pass -1 as the cache
        // time so the list records the current time instead.
        mLoadTopicListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                L.d("Load topic success, topicId: " + mTopicId + ", result: " + content);
                notifyUI(content, -1);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                L.d("Load topic fail, topicId: " + mTopicId);
                UIHelper.toast(UploadVideoPlayActivity.this, "获取评论失败");
                if (mEmptyView != null) {
                    mEmptyView.setEmptyType(2);
                }
                if (mCommentList != null) {
                    mCommentList.stopRefresh();
                    mCommentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                notifyUI(content, getCacheTime());
            }

            // Unparseable JSON returns before any state changes. For example, cmt_sum 150 shows
            // "99+" and 42 shows "42". mCurPage is reset to 1 before rendering, so the list is
            // replaced rather than appended.
            private void notifyUI(String content, long cacheTime) {
                JSONObject cyResult;
                try {
                    cyResult = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                mTopicId = cyResult.optLong("topic_id");
                mTotalPage = cyResult.optInt("total_page_no");
                mTotalCount = cyResult.optInt("cmt_sum");
                L.d("After comment json return, mTopicId: " + mTopicId + ", mTotalPage: " + mTotalPage + ", mTotalCount: " + mTotalCount);
                String cmtSum;
                if (mTotalCount > 99) {
                    cmtSum = "99+";
                } else {
                    cmtSum = String.valueOf(mTotalCount);
                }
                mTitleView.setRightDiyBtnText(cmtSum);

                mCurPage = 1;
                updateCommentView(mCurPage, content, cacheTime);
            }
        };

        mSubCommentListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                L.d("Send comment succeed, start to reload the comments!");
                UIHelper.toast(UploadVideoPlayActivity.this, "评论发表成功");
                // The refresh goes through loadComments, which reloads the topic and page 1, so
                // the new comment and count appear.
                mCommentList.startRefresh();
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                L.d("Send comment fail, start to show the taost");
                UIHelper.toast(UploadVideoPlayActivity.this, "评论发表失败");
            }

            @Override
            public void onCacheLoaded(String content) {
            }
        };
    }

    private void loadComments() {
        String topic_source_id = videoCommentkey;
        JSONObject job = new JSONObject();
        try {
            // The same key goes into both fields. A JSON error is only logged, and the request is
            // still sent with whatever fields were set.
            job.put("topic_url", topic_source_id);
            job.put("topic_source_id", topic_source_id);
        } catch (JSONException e) {
            L.e("Json error when load comments, topicID: " + topic_source_id);
        }
        RequestManager.getInstance(getBaseContext()).requestData(301, job.toString(), mLoadTopicListener,
                503);
    }

    private void updateCommentView(int page, String content, long cacheTime) {
        List<Comment> comments = Comment.getListFromJson(content);

        if (mEmptyView != null) {
            mEmptyView.setEmptyType(3);
        }

        if (mCommentList != null) {
            // A negative cacheTime marks a live response and records the current time; otherwise
            // the cache's time is shown.
            if (cacheTime < 0) {
                mCommentList.setSuccRefreshTime(System.currentTimeMillis());
            } else {
                mCommentList.setCacheTime(cacheTime);
            }

            if (mCurPage <= 1) {
                mCommentList.stopRefresh();
            } else {
                mCommentList.stopLoadMore();
            }
            // For example, with mTotalPage 3, load-more stays enabled after page 2 and is disabled
            // once page 3 arrives.
            if (mCurPage >= mTotalPage) {
                mCommentList.setPullLoadEnable(false);
            } else {
                mCommentList.setPullLoadEnable(true);
            }
        }

        // Page 1 replaces the list. Later pages are added into the adapter's existing list, and
        // changeData is then called to refresh the placeholder and rows. If that list is null,
        // changeData receives null and the empty state shows.
        if (mCurPage <= 1) {
            mCommentAdapter.changeData(comments);
        } else {
            List<Comment> l = mCommentAdapter.getData();
            if (l != null) {
                l.addAll(comments);
            }
            mCommentAdapter.changeData(l);
        }
    }

    private void sendDing() {
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        // The request uses the unprefixed id as web_id.
        String url = RequestBuilder.getServerRoot() + "support/supportOpb.php?channel=90008&kind=5&action=1&web_id=" + mVideoId;
        mAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // 返回内容含 IP 时表示已点过赞
                if (content.contains("IP")) {
                    ToastUtil.showMessageText(mContext, "不能重复点赞");
                    btnDing.setBackgroundResource(R.drawable.btn_ding_press);

                } else if (content.length() > 0) { // 提交成功时
                    // A body without "IP" holds the new count before the first '#'. For example,
                    // "57#x" shows 57. Both branches switch the button to its pressed look.
                    String[] split = content.split("#");
                    String num = split[0];
                    tvDingCount.setText(num);
                    btnDing.setBackgroundResource(R.drawable.btn_ding_press);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }

    /**
     * 根据视频的id 来获取 赞 的数据
     */
    private void getDing() {
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        // The first operand is a String, so 90008, the id and 5 are joined as text. For example,
        // id 123 gives key_list=900081235.
        String url = RequestBuilder.getServerRoot() + "port/hit_batch_read.php?channel=90008&kind=2&key_list=" + 90008 + mVideoId + "5";
        mAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                if (content.length() > 0) {
                    // Drops the first 2 and last 3 characters, takes the text after the first ':',
                    // cuts it at '#', and then drops its first character. For example,
                    // {"k":"42#1"} becomes k":"42#, then "42#, then "42, and finally 42.
                    String substring = content.substring(2, content.length() - 3);
                    String[] split = substring.split(":");
                    String[] split2 = split[1].split("#");
                    String num = split2[0];
                    num = num.substring(1, num.length());
                    tvDingCount.setText(num);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }
}
