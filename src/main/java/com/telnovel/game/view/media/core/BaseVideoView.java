/*
 * Hosts a video player in a FrameLayout that stacks the core player, a danmaku overlay, a touch
 * cover, a loading view, a cover image, a tip text and subclass-supplied controller views, and
 * drives them from a small playback state machine. Player callbacks arrive through an inner
 * listener that posts messages to a Handler, so state changes and view updates run one after
 * another on the Handler's thread. start(), pause(), stopPlayback() and the prepared, completion
 * and error handlers move mCurrentState between IDLE, PREPARING, PREPARED, PLAYING, PAUSED and
 * ERROR, and keep the danmaku view, controller and PlayerEventListener in step. A static
 * mActivePlayer tracks the one current player, and init() stops the previous one. Orientation
 * changes make the view fill its parent in landscape and restore a measured height in portrait,
 * while an OrientationEventListener can hand rotation back to the system after a manual switch.
 */
package com.telnovel.game.view.media.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.R;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeCustomInfo;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.loader.CYouDanmakuLoader;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.media.CYouVideoView;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.parse.CYouDanmakuParser;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.ImageLoadView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.Locale;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the controller, progress-slide and top views and may override the ad,
 * statistics, controller-display and save-state hooks declared below.
 */
public abstract class BaseVideoView extends FrameLayout {
    
    /**
     * Assigned in the constructor from getClass().getSimpleName(), so log lines carry the concrete
     * subclass name.
     */
    protected final String   TAG;
    //loadingview loading百分比
    private static final int MSG_PLAYER_ON_LOADING_PER = 1;
    //videoview 准备好
    private static final int MSG_PLAYER_ON_PREPARED = 2;
    //videoview 错误处理
    private static final int MSG_PLAYER_ON_ERROR = 3;
    //videoview缓冲百分比
    private static final int MSG_PLAYER_ON_BUFFERING_UPDATE = 4;
    //播放完毕
    private static final int MSG_PLAYER_ON_COMPLETION = 5;
    //开始前广告出现
    private static final int MSG_PLAYER_ON_START_AD_BEGIN = 6;
    //开始前广告消失
    private static final int MSG_PLAYER_ON_START_AD_END = 7;
    //拖动完成
    private static final int MSG_PLAYER_ON_SEEK_COMPLETE = 8;
    /**
     * Values held in mCurrentState; onPlayerCompletion writes 0, which equals STATE_IDLE, so a
     * finished video goes through a fresh prepare on the next start().
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /**
     * The current player across all instances: set by init() and start(), cleared by
     * stopPlayback() only while it still points to that instance, and used by
     * pauseAnyPlayingPlayer() and onActivityResume().
     */
    protected static BaseVideoView mActivePlayer;
    /**
     * Static, so one instance is shared by every player; its protected constructor limits creation
     * outside the package to subclasses.
     */
    protected static BaseVideoViewState STATE = new BaseVideoViewState();
    /**
     * 前贴广告是否正在播放
     */
    private boolean mStartADPlaying;
    /**
     * Reused by msToTimeStr, which empties the builder before each format so earlier results do
     * not pile up in the returned string.
     */
    private static StringBuilder mFormatBuilder = new StringBuilder();
    private static Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    /**
     * Quality picked by the user in onRateSelected, kept static so later setVideoUrls calls on any
     * player prefer it; -1 means no preference.
     */
    private static int DEFAULT_QUALITY_FOR_USER = -1;
    private Context mContext;
    private Activity mAct;
    //缓存的视频地址，m3u8类
    private M3u8 mVideoUrl;
    //视频地址是否已更改
    private boolean mVideoUrlChanged;
    //底部控制栏
    protected BaseMediaController mController;
    //核心播放器
    protected CYouVideoView mVideoView;
    /**
     * Its constructor registers it on mVideoView for every callback, and it relays those callbacks
     * into mHandler.
     */
    private CYouVideoViewListenerTaker mCYouVideoViewListener;
    //直播展示控制栏的时候的实现接口view
    protected View mTouchCoverView;
    private LoadingView mLoadingView;
    private ImageLoadView mCoverImageView;
    private TextView mTipView;
    /**
     * Starts at 0, which is STATE_IDLE.
     */
    protected int mCurrentState = 0;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the view; every player callback is replayed here so the on... handlers update
     * views on that thread.
     */
    private Handler mHandler = new Handler() {
    
        @Override
        public void handleMessage(Message msg) {
        
            // arg1 carries the percentage or the seek position; for errors arg1 and arg2 carry the
            // player's what and extra codes.
            switch (msg.what) {
                case MSG_PLAYER_ON_LOADING_PER:
                    onPlayerLoadingPer(msg.arg1);
                    break;
                case MSG_PLAYER_ON_PREPARED:
                    onPlayerPrepared();
                    break;
                case MSG_PLAYER_ON_ERROR:
                    onPlayerError(msg.arg1, msg.arg2);
                    break;
                case MSG_PLAYER_ON_BUFFERING_UPDATE:
                    onPlayerBufferingUpdate(msg.arg1);
                    break;
                case MSG_PLAYER_ON_COMPLETION:
                    onPlayerCompletion();
                    break;
                case MSG_PLAYER_ON_START_AD_BEGIN:
                    onStartAdBegin();
                    break;
                case MSG_PLAYER_ON_START_AD_END:
                    onStartAdEnd();
                    break;
                case MSG_PLAYER_ON_SEEK_COMPLETE:
                    onPlayerOnSeekComplete(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };
    //当前屏幕方向
    protected int mCurrentScreenOrientation;
    private OnScreenOrientationChangeListener mOnScreenOrientationChangeListener;
    /**
     * Created in init(); setScreenOrientation enables it for any explicit orientation unless
     * landscape is locked, and it is disabled for UNSPECIFIED or when the system auto-rotate
     * setting takes over.
     */
    private OrientationListener mOrientationListener;
    /****
     * 以下是弹幕功能的变量
     ***/
    protected DanmakuSurfaceView mDanmakuView;//弹幕UIView
    /**
     * Replaced by createParser whenever new danmaku data arrives; setAddDanmaku reads its
     * displayer density to size text.
     */
    private BaseDanmakuParser mParser;
    private DanmakuContext Dcontext;//弹幕上下文环境
    /**
     * Reflects the flag set by lockOrientationWithLandscape and cleared by both unlockOrientation
     * overloads and by setScreenOrientation(UNSPECIFIED).
     */
    public boolean isLockLandscape() {
        return mLockLandscapeOrientation;
    }
    /**
     * <pre>
     *     固定宽高比指定的一个比例，在竖屏显示时强制保持指定比例；设置成 0 则不生效。
     *     该设置默认情况下是 0
     * </pre>
     */
    private float mStableRatio = 0;
    //直播模式的锁定横屏
    private boolean mLockLandscapeOrientation;
    protected PlayerEventListener mPlayerEventListener;
    /**
     * Set by onActivityPause and cleared by onActivityResume; while it is true, start() refuses to
     * move a prepared or paused player into PLAYING.
     */
    private boolean mPausedAfterActivityPause;
    /**
     * One-shot flag: the next onActivityPause only clears it and leaves playback alone.
     */
    private boolean mIgnoreActivityOnPauseEvent;
    /**
     * Recorded in onActivityPause as true when the player was preparing, prepared or playing, so
     * onActivityResume knows to call start() again.
     */
    private boolean mIsNeedResumePlay;
    /**
     * True when onActivityPause paused the pre-roll ad before the main video had played;
     * onActivityResume restarts the ad and clears it.
     */
    private boolean mIsStartAdPaused;
    /**
     * Static one-shot flag consumed by pauseAnyPlayingPlayer; every onActivityResume sets it, so
     * the first pauseAnyPlayingPlayer call after a resume does nothing.
     */
    private static boolean ignorePauseAnyActivePlayerAction;
    /**
     * Builds a danmaku parser from a JSON string: null yields a parser with no data loaded,
     * otherwise the shared loader parses the string and the new parser is fed the loader's data
     * source. A parse error is only printed, and the parser is still loaded from whatever data
     * source the loader then returns.
     */
    private BaseDanmakuParser createParser(String stream) {
        //数据为空时返回空的解析器
        if (stream == null) {
            return new CYouDanmakuParser();

        }
        // The loader is obtained through instance(), so every call works on the same loader and
        // its data source reflects the last string loaded.
        ILoader loader = CYouDanmakuLoader.instance();
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new CYouDanmakuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }
    /**
     * Creates the danmaku surface and its context and adds the surface as a full-size child;
     * init() calls this right after adding the video view, so the surface draws above the video
     * and below the touch cover, loading, cover and tip views added later.
     */
    protected void initDanmakuView() {
      mDanmakuView = new DanmakuSurfaceView(mContext);

        Dcontext = DanmakuContext.create();

        if (mDanmakuView != null) {

            //描边样式
            Dcontext.setDanmakuStyle(2, 3.0f);
            mDanmakuView.setCallback(new DrawHandler.Callback() {

                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                // Fires once the view has parsed the data passed to prepare(); it starts at
                // seekToTime (0 on the first load) and pauses at once unless playback is already
                // PLAYING, so comments do not run ahead of a buffering or paused video.
                @Override
                public void prepared() {
                    mDanmakuView.start(seekToTime);
                    L.d("state==", "    Danmakustart" + mCurrentState);
                    if (mCurrentState == STATE_PLAYING) {
                        setDanmakuResume();
                    } else {
                        setDanmakuPause();
                    }

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void drawingFinished() {
                }
            });
            mDanmakuView.enableDanmakuDrawingCache(true);//是否启用弹幕缓存
            // The surface covers the video, so taps land here and toggle the controller.
            mDanmakuView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mController.isShown()) {
                        hideController();
                    } else {
                        showController();
                    }

                }

            });
            mDanmakuView.setVisibility(VISIBLE);
            addView(mDanmakuView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

        }
    }
    /**
     * Replaces the parser and prepares the view with it; the callback's prepared() then starts
     * drawing. A null string gives an empty parser, so the view prepares with no comments.
     */
    public void setDanmakuData(String mData) {
            mParser=createParser(mData);
        if (mDanmakuView!=null)
        {
            mDanmakuView.prepare(mParser, Dcontext);
        }
    }
    /**
     * Adds one right-to-left scrolling comment timed one second after the view's current time;
     * ignored until the view is prepared. Text size follows density: at density 3.0 it is 25 × 2.4
     * = 60.
     */
    public void setAddDanmaku(String datas) {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            BaseDanmaku danmu = Dcontext.mDanmakuFactory
                    .createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
            danmu.text = datas;
            danmu.padding = 5;
            danmu.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
            danmu.time = mDanmakuView.getCurrentTime() + 1000;
            danmu.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
            danmu.textColor = Color.WHITE;
            danmu.borderColor = Color.GREEN;
            mDanmakuView.addDanmaku(danmu);
        }
    }

    /**
     * Requests danmaku for the current video from the given start time over mDuration and passes
     * the response's data field to setDanmakuData. If the JSON cannot be parsed, jsonArray stays
     * null and an empty parser is prepared; on an HTTP failure nothing is prepared.
     */
    private void initDanmakuData(long time) {
        L.d("state==", " initDanmukuData" + mCurrentState);
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        RequestParams mParams = new RequestParams();
        // mController must be set here, since getMediaController() returns it and a null
        // controller makes this line throw.
        mParams.put("vid", String.valueOf(getMediaController().getmVidoId()));//加ID
        mParams.put("start", String.valueOf(time));
        mParams.put("duration", String.valueOf(mDuration));
        L.d("sendDanmu==", mParams.toString());
        mAsyncHttpClient.get(GlobleConstant.URL_SEARCHDANMU, mParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                JSONObject mObject = null;
                String jsonArray = null;
                try {
                    mObject = new JSONObject(content);
                    jsonArray = mObject.optString("data");
                    L.d("sendDanmu==", "jsonArray " + jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setDanmakuData(jsonArray);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Position in milliseconds where the danmaku view starts once prepared; setDanmakuSeekTo
     * updates it and it starts at 0.
     */
    private long seekToTime = 0;

    public DanmakuSurfaceView getDanmakuView() {
        return mDanmakuView;
    }

    public void setDanmakuView(DanmakuSurfaceView mDanmakuView) {
        this.mDanmakuView = mDanmakuView;
    }

    /**
     * This and the show, hide, pause and resume methods below do nothing until the danmaku view
     * has been prepared with data.
     */
    public void setDanmakuShow() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.show();
        }

    }

    public void setDanmakuHide() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.hide();
        }

    }

    public void setDanmakuPause() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
            L.d("state==", "setDanmakuPause" + mCurrentState);

        }

    }

    public void setDanmakuResume() {

        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.resume();
            L.d("state==", "setDanmakuResume" + mCurrentState);

        }

    }

    /**
     * Rather than moving the existing danmaku, clears and releases a prepared view, stores the
     * position and fetches danmaku from that position again; prepared() then starts the view
     * there. onPlayerOnSeekComplete calls this with the player's position after each seek.
     */
    public void setDanmakuSeekTo(long time) {

        if (mDanmakuView != null) {
            if (mDanmakuView.isPrepared()) {
                mDanmakuView.clearDanmakusOnScreen();
                mDanmakuView.removeAllDanmakus();
                mDanmakuView.release();
            }
            seekToTime = time;
            initDanmakuData(time);

        }

    }
    /** !!!以上是弹幕功能的代码 !!!**/

    public void setStableRatio(float ratio) {
        logI("setStableRatio: " + ratio);
        mStableRatio = ratio;
    }

    /**
     * Stops playback first, so the tip view covers a stopped player; if no tip view was created
     * only the stop happens.
     */
    public void stopPlayerAndShowTip(String tip) {
        logI("stopPlayerAndShowTip: " + tip);
        stopPlayback();
        if (null != mTipView) {
            mTipView.setText(tip);
            showTipView();
        }
    }

    /**
     * Returns -1 until loading has reported 100 percent outside PREPARING (mExactlyHasPlayed), and
     * clamps a negative player position to 0. Example: just after start, with loading at 40
     * percent, this returns -1; stopPlayback resets the flag.
     */
    public int getCurrentPosition() {

        return mExactlyHasPlayed ? Math.max(mVideoView.getCurrentPosition(), 0) : -1;

    }
    protected String getADStatisticsID() {
        return null;
    }
    public int getDuration() {
        return mVideoView.getDuration();

    }
    /**
     * Reads the Chronograph, which sums the intervals between onPlayerStart and onPlayerPaused;
     * see Chronograph.get for the value before any interval has been summed.
     */
    public long getAccumulativePlayDuration() {
        return mChronography.get();
    }
    public boolean isPlaying() {

        return mVideoView.isPlaying();
    }
    public int getCurrentState() {

        return mCurrentState;
    }

    public boolean hasPlayed() {
        return mHasPlayed;
    }
    public boolean canPause() {
        return mVideoView.canPause();
    }

    public boolean canSwitchControllerDisplayStatus() {
        return true;
    }
    protected Window getCurrentWindow() {
        return null != mAct ? mAct.getWindow() : null;
    }
    /**
     * Besides storing the listener, replays a change it missed: if an orientation was notified
     * before (not -1) and the current configuration differs, the matching callback runs and the
     * new value is recorded. With no earlier notification nothing is replayed.
     */
    public void setOnScreenOrientationChangeListener(
            OnScreenOrientationChangeListener onScreenOrientationChangeListener) {
        mOnScreenOrientationChangeListener = onScreenOrientationChangeListener;

        int newOrientation = getResources().getConfiguration().orientation;
        if (null != onScreenOrientationChangeListener
                && newOrientation != mLastNotifiedScreenOrientation
                && -1 != mLastNotifiedScreenOrientation) {
            mLastNotifiedScreenOrientation = newOrientation;
            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mOnScreenOrientationChangeListener.onChangeToLandscape();
            } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mOnScreenOrientationChangeListener.onChangeToPortrait();
            }
        }
    }
    protected void showCoverImageView() {
        mCoverImageView.setVisibility(View.VISIBLE);
    }
    private void hideCoverImageView() {
        mCoverImageView.setVisibility(View.GONE);
    }
    /**
     * Empty or null URLs are ignored, leaving the current cover and its visibility as they are.
     */
    public void setCoverImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mCoverImageView.loadImage(url);
            showCoverImageView();
        }
    }
    public void setCoverImageResource(int resId) {
        mCoverImageView.setImageResource(resId);
        showCoverImageView();
    }
    public M3u8 getVideoUrl() {
        return mVideoUrl;
    }

    /**
     * <p/>
     * 说明：设置新的播放地址
     */
    public void setVideoUrl(M3u8 videoModel) {
        // Stores the model as given; unlike the String overload it does not mark the URL as
        // changed, so start() will not replay by itself, and callers such as onRateSelected follow
        // with playNewVideo().
        mVideoUrl = videoModel;
        logI("setVideoUrl: " + videoModel);
    }
    /**
     *设置播放url
     */
    public void setVideoUrl(String videoUrl) {
        // The first call creates a model with quality -1; later calls reset the existing model and
        // set mVideoUrlChanged, so the next start() goes through playNewVideo and replays the new
        // address.
        logI("setVideoUrl: " + videoUrl);
        if (null == mVideoUrl) {
            mVideoUrl = new M3u8(-1, videoUrl);
        } else {
            mVideoUrlChanged = true;
            mVideoUrl.reset(-1, videoUrl);
        }
    }
    /**
     * Sorts the models in their natural order and picks one. With no stored preference index 0
     * wins. Otherwise the scan takes the first URL not starting with http: at once, else the last
     * one whose quality equals the preference; if none matches, the preference is dropped and
     * index 0 is used. Example: preference 2 and http URLs with qualities 1, 2, 3 select index 1.
     * Null or empty lists are ignored.
     */
    public void setVideoUrls(ArrayList<M3u8> urlModels) {
        if (null != urlModels && 0 != urlModels.size()) {
            Collections.sort(urlModels);

            int videoUrlIndex = 0;
            if (-1 != DEFAULT_QUALITY_FOR_USER) {
                videoUrlIndex = -1;
                int size = urlModels.size();
                M3u8 vum;
                for (int i = 0; i < size; i++) {
                    vum = urlModels.get(i);
                    if (!vum.getM3u8Url().toLowerCase().startsWith("http:")) {
                        videoUrlIndex = i;
                        break;
                    }

                    if (vum.getQuality() == DEFAULT_QUALITY_FOR_USER) {
                        videoUrlIndex = i;
                    }
                }
                if (-1 == videoUrlIndex) {
                    DEFAULT_QUALITY_FOR_USER = -1;
                    videoUrlIndex = 0;
                }
            }

            M3u8 vm = urlModels.get(videoUrlIndex);
            setVideoUrl(vm);

            initControllerRate(urlModels);
            // The controller index is quality minus one, so a model with quality 2 selects index
            // 1.
            setControllerDisplayRate(vm.getQuality() - 1);
        }

    }
    /**
     * Hook with an empty default; subclasses can fill a quality selector from the sorted list.
     */
    protected void initControllerRate(ArrayList<M3u8> videoUrlModels) {

    }
    protected void setControllerDisplayRate(int index) {
    }
    /**
     * 需要设置，否则切换强制横屏时会出错
     */
    public final void setActivity(Activity act) {
        // setScreenOrientation and switchScreenOrientation use mAct without a null check, so this
        // must be called before them; without an activity the full-screen window flags are also
        // skipped.
        mAct = act;
    }
    public final PlayerEventListener getPlayerEventListener() {
        return mPlayerEventListener;

    }

    /**
     * 设置播放监听
     */
    public final void setPlayerEventListener(PlayerEventListener listener) {
        // onDetachedFromWindow clears the listener, so it has to be set again after the view is
        // re-attached.
        mPlayerEventListener = listener;
    }
    public BaseMediaController getMediaController() {
        return mController;
    }
    /**
     * Hands over to a new controller: hides the old one, binds the new one to this view, copies
     * the duration and started or paused state, hides it, then shows it only under the conditions
     * below. Null is ignored and keeps the old controller.
     */
    public void setMediaController(BaseMediaController mediaController) {
        if (mediaController != null) {
            if (null != mController) {
                mController.setVisibility(View.GONE);
            }
            mediaController.setVideoView(this);
            mediaController.setDuration(getDuration());

            //targetIsPlaying
            if (isPlaying() || mCurrentState == STATE_PREPARING) {
                // A view still PREPARING counts as started because onPlayerPrepared ends by
                // calling start().
                mediaController.onStart();
            } else {
                mediaController.onPaused();
            }

            mediaController.hide();
            /**
             * 防止前贴广告状态下显示底部控制器
             */
            if (autoShowSetController() && !mStartADPlaying && !mVideoView.isStartAdShown()
                    && (mController == null || (mController != null && (mController.isShown() || mController.isNeedAutoShowWhenChangedActivate())))) {
                // Shown only outside pre-roll ads and when the previous controller was absent,
                // visible, or asked to appear when made active.
                mediaController.show();
            }

            mController = mediaController;
        }
    }
    protected boolean autoShowSetController() {
        return true;

    }
    //底部控制器的抽象
    protected abstract void initControllerView();
    //进度快进控制器的抽象
    protected abstract void initProgressSlideView();

    /**
     * In portrait with a positive stable ratio, forces an exact size with height width / ratio;
     * example: width 1080 and ratio 16/9 give height 607. Afterwards the first exact positive
     * height measured is kept as mDefaultHeight, the height restored in portrait.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //竖屏时保持指定的宽高比
        if (mStableRatio > 0 && Configuration.ORIENTATION_PORTRAIT == mCurrentScreenOrientation) {
            int currentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int currentHeight = MeasureSpec.getSize(heightMeasureSpec);
            // A zero height skips the adjustment, so the ratio check never divides by zero.
            if (currentHeight != 0 && currentWidth / currentHeight != mStableRatio) {
                currentHeight = (int) (currentWidth / mStableRatio);
                // Leaves the specs unchanged when the product is not positive, for example a width
                // of 0.
                if (currentWidth * currentHeight > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (mDefaultHeight == 0 && heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            mDefaultHeight = heightSize;
        }
    }

    /**
     * Sets or clears the window's full-screen flag to match the new orientation; nothing happens
     * until setActivity has been called.
     */
    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        super.dispatchConfigurationChanged(newConfig);
        //control FullScreen by orientation
        if (null != mAct) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mAct.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
    public static interface OnScreenOrientationChangeListener {
        public void onChangeToPortrait();
        public void onChangeToLandscape();
    }

    /**
     * Also called from init() before the loading view is added, which leaves it hidden until
     * loading progress arrives.
     */
    protected void hideLoadingView() {
        logI("hideLoadingView");
        mLoadingView.setVisibility(View.GONE);
    }
    /**
     * Stops the current playback, which saves state through onSaveState, queues the pre-roll ad
     * when ads are enabled, and calls start() from IDLE, so the URL is prepared again from
     * scratch.
     */
    protected void playNewVideo() {
        logI("playNewVideo");
        stopPlayback();
        if (isEnableHaoYeMovieAd()) {
            mVideoView.startStartAd();
        }
        start();
    }

/**
 * 直播界面横竖屏切换
 */
    public void switchScreenOrientation() {
        // Portrait switches to forced landscape; landscape goes back to forced portrait through
        // unlockOrientation(true). Any other configuration value does nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            unlockOrientation(true);
        }
    }

    /**
     * Requests the orientation from the activity and returns the previously requested value.
     * UNSPECIFIED clears the landscape lock and stops the sensor listener; any other value arms
     * mAcceptNextOrientationChange and starts the listener unless landscape is locked.
     */
    public int setScreenOrientation(int screenOrientation) {

        int preOrientation = mAct.getRequestedOrientation();
        mAct.setRequestedOrientation(screenOrientation);

        // Any stored value other than the initial 128 lets OrientationListener start reacting to
        // sensor readings.
        mManualScreenOrientation = screenOrientation;
        if (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == screenOrientation) {
            mLockLandscapeOrientation = false;
            mOrientationListener.disable();
        } else {
            mAcceptNextOrientationChange = true;
            if (!mLockLandscapeOrientation && !mOrientationListener.isEnable()) {
                mOrientationListener.enable();
            }
        }

        return preOrientation;

    }
    /**
     * Stops playback before finishing, so the player is released even if the activity is already
     * finishing.
     */
    public void finishActivity() {
        stopPlayback();
        if (null != mAct) {
            mAct.finish();
        }
    }
    public Context getActivity() {
        return mAct;
    }
    /**
     * 锁定横屏，禁止转换到竖屏
     */
    public void lockOrientationWithLandscape() {
        // The lock is set before setScreenOrientation, so the orientation listener is not enabled.
        // From Gingerbread on, sensor landscape lets either landscape direction follow the device.
        mLockLandscapeOrientation = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    /**
     * 取消横屏锁定
     */
    public void unlockOrientation() {
        // UNSPECIFIED makes setScreenOrientation disable the orientation listener and hand
        // rotation back to the activity's default.
        mLockLandscapeOrientation = false;
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    /**
     * true forces portrait and keeps the listener armed; false behaves like unlockOrientation().
     */
    public void unlockOrientation(boolean isPortrail) {
        mLockLandscapeOrientation = false;
        setScreenOrientation(isPortrail ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    /**
     * Always records the orientation, but resizes only after onMeasure has captured
     * mDefaultHeight; a change before the first exact measurement changes no layout.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mCurrentScreenOrientation = newConfig.orientation;
        if (mDefaultHeight > 0) {
            if (mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                onScreenOrientationChangeToLandscape();
            } else if (mCurrentScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                onScreenOrientationChangeToPortrait();
            }
        }
    }
    /**
     * Fills the screen: sets the full-screen flag, hides every sibling placed before this view in
     * its parent, makes this view match the parent, then notifies the listener and records the
     * notified orientation for setOnScreenOrientationChangeListener.
     */
    protected void onScreenOrientationChangeToLandscape() {
        mCurrentScreenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        if (null != mAct) {
            mAct.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        changePreviousChildrenVisibility(GONE);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(layoutParams);
        logI("screen change to landscape");
        if (null != mOnScreenOrientationChangeListener) {
            mOnScreenOrientationChangeListener.onChangeToLandscape();
            mLastNotifiedScreenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }
    /**
     * Calls View.setSystemUiVisibility by reflection; any failure, including a rootView that is
     * not a View, is logged and otherwise ignored.
     */
    private void changeSystemUIVisibility(Object rootView, int flag) {
        try {
            Method changeVisibilityMethod = View.class.getMethod("setSystemUiVisibility", int.class);
            changeVisibilityMethod.invoke(rootView, flag);
        } catch (Exception e) {
            e.printStackTrace();
            logI("changeSystemUIVisibility FAIL. " + e.getMessage());
        }
    }
    /**
     * A pending mIgnoreNextScreenToPortraitEvent skips exactly one call. Otherwise it clears full
     * screen, shows the earlier siblings again and restores width MATCH_PARENT with height
     * mDefaultHeight, then notifies the listener.
     */
    protected void onScreenOrientationChangeToPortrait() {
        logI("screen change to portrait");
        if (mIgnoreNextScreenToPortraitEvent) {
            mIgnoreNextScreenToPortraitEvent = false;
            return;
        }
        mCurrentScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
        if (null != mAct) {
            mAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        changePreviousChildrenVisibility(VISIBLE);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mDefaultHeight);
        } else {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = mDefaultHeight;
        }
        setLayoutParams(layoutParams);
        if (null != mOnScreenOrientationChangeListener) {
            mOnScreenOrientationChangeListener.onChangeToPortrait();
            mLastNotifiedScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
        }
    }
    /**
     * Only siblings with a lower index than this view are changed. Example: in a parent holding
     * title, video and list, only title is hidden in landscape and list keeps its visibility.
     */
    private void changePreviousChildrenVisibility(int visibility) {
        ViewParent parent = getParent();
        if (null == parent || !(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int videoIndex = group.indexOfChild(this);
        for (int i = 0; i < videoIndex; i++) {
            group.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Runs at the end of every start() that gets past its checks, both when a prepare begins and
     * when playback resumes; it opens a chronograph interval, updates the controller, hides the
     * cover, resumes danmaku and notifies the listener.
     */
    protected void onPlayerStart() {
        logI("onStart");
        L.d("state==", "onStart" + mCurrentState);

        mChronography.start();

        if (null != mController) {
            mController.onStart();
        }
        hideCoverImageView();
        setDanmakuResume();
        if (null != mPlayerEventListener) {
            mPlayerEventListener.onStart();
        }
    }
    /**
     * Closes the chronograph interval so paused time is not counted, and freezes danmaku along
     * with the video.
     */
    protected void onPlayerPaused() {
        logI("onPaused");

        L.d("state==", "onPaused" + mCurrentState);
        mChronography.pause();
        if (null != mController) {
            mController.onPaused();
        }
        setDanmakuPause();
        if (null != mPlayerEventListener) {
            mPlayerEventListener.onPaused();
        }
    }
    /**
     * While PREPARING, 0 passes -1 to the loading view and 100 hides it. In other states the
     * percentage is shown, and 100 marks real playback through mExactlyHasPlayed and resumes
     * danmaku if PLAYING. Danmaku are paused on every update so comments hold still while data
     * loads.
     */
    protected void onPlayerLoadingPer(int per) {
        mCoverImageView.setVisibility(GONE);
        setDanmakuPause();
        if (mCurrentState == STATE_PREPARING) {
            if (per == 0) {
                mLoadingView.updateLoadingProgress(-1);
            } else if (per == 100) {
                hideLoadingView();
                L.d("state==", per + "  --  " + mCurrentState);

            }
        } else {
            if (per == 100) {
                L.d("state==", per + "  ++  " + mCurrentState);
                if (mCurrentState == STATE_PLAYING) {
                    setDanmakuResume();
                }
                mExactlyHasPlayed = true;
            }
            mLoadingView.updateLoadingProgress(per);
        }
    }
    /**
     * Moves to PREPARED, copies the duration to the controller and calls start(), which from
     * PREPARED takes the resume branch and plays. Mute is reapplied to the new player. A saved
     * position above 0 is sought and then cleared, with danmaku loading after the seek via
     * onPlayerOnSeekComplete; otherwise danmaku load from 0.
     */
    protected void onPlayerPrepared() {
        logI("onPrepared");
        mCurrentState = STATE_PREPARED;
        mDuration = mVideoView.getDuration();
        if (null != mController) {
            mController.setDuration(mDuration);
        }
        mCoverImageView.setVisibility(GONE);

        start();
        setEnableMute(mEnableMute);
        if (mLastPlayPosition <= 0) {
            mLastPlayPosition = 0;
            initDanmakuData(mLastPlayPosition);
        }
        if (mLastPlayPosition > 0) {
            seekTo(mLastPlayPosition);
            mLastPlayPosition = 0;
        }
        if (null != mPlayerEventListener) {
            mPlayerEventListener.onPrepared();
        }
    }
    /**
     * The seek position carried by the message becomes the danmaku restart point.
     */
    protected void onPlayerOnSeekComplete(int position) {
        setDanmakuSeekTo(position);
    }
    /**
     * Sets IDLE without calling stopPlayback, so mActivePlayer still points here and the next
     * start() prepares the same URL again.
     */
    protected void onPlayerCompletion() {
        logI("onCompletion");
        L.d("state==", "onPlayerCompletion");
        mCurrentState = 0;
        if (null != mController) {
            mController.onCompletion();
        }
        if (null != mPlayerEventListener) {
            mPlayerEventListener.onCompleted();
        }

    }
    /**
     * Sets ERROR, then stopPlayback moves the state on to IDLE, so a listener reading
     * getCurrentState() inside onError sees IDLE.
     */
    protected void onPlayerError(int what, int extra) {
        logI("onError: " + what + ", " + extra);
        mCurrentState = STATE_ERROR;
        hideCoverImageView();
        hideLoadingView();
        if (null != mController) {
            mController.onError();
        }
        stopPlayback();
        if (null != mPlayerEventListener) {
            mPlayerEventListener.onError(what, extra);
        }
    }

    /**
     * 判断前贴广告是否处于播放中状态
     * @return
     */
    protected boolean isStartADPlaying() {
        // Set by onStartAdBegin and cleared by onStartAdEnd, both run from handler messages.
        return mStartADPlaying;
    }

    /**
     * Hides the controller, touch cover and danmaku while the pre-roll ad plays; mStartADPlaying
     * keeps setMediaController from showing a controller meanwhile.
     */
    protected void onStartAdBegin() {
        mStartADPlaying = true;
        logI("onStartAdBegin");
        hideController();
        mTouchCoverView.setVisibility(GONE);
        mDanmakuView.setVisibility(GONE);
    }
    /**
     * The touch cover returns only if setEnableTouchView turned it on, while danmaku are made
     * visible in every case.
     */
    protected void onStartAdEnd() {
        logI("onStartAdEnd");
        mStartADPlaying = false;
        showController();
        if (mEnableTouchView) {
            mTouchCoverView.setVisibility(VISIBLE);
        }
        mDanmakuView.setVisibility(VISIBLE);
    }
    /**
     * Logs only; the buffer percentage does not change state or views.
     */
    protected void onPlayerBufferingUpdate(int per) {
        logI("onBufferingUpdate: " + per);
    }
    public int getLastPlayPosition() {
        return mLastPlayPosition;
    }
    public void setLastPlayPosition(int lastPlayPosition) {
        mLastPlayPosition = lastPlayPosition;
    }
    /**
     * Shared entry for first play and resume. Without a URL it returns. A changed URL goes through
     * playNewVideo, which stops and calls start() again with the flag cleared. Calls during
     * PREPARING are ignored. From IDLE or ERROR it resets the played flags, enters PREPARING and
     * hands the URL to the player, to finish in onPlayerPrepared. From PREPARED or PAUSED it plays
     * unless the activity is paused.
     */
    public void start() {
        logI("start");

        if (null == mVideoUrl || TextUtils.isEmpty(mVideoUrl.getM3u8Url())) {
            logI("start(): video url is null");
            return;
        }
        //地址已更改，重新播放
        if (mVideoUrlChanged) {
            mVideoUrlChanged = false;
            playNewVideo();

        } else if (mCurrentState == STATE_PREPARING) {
            logI("start(): preparing, ignore this START");

        } else {

            // Claims the active slot before preparing or resuming, so pauseAnyPlayingPlayer acts
            // on this instance from now on.
            mActivePlayer = this;
            if (mCurrentState == STATE_IDLE || mCurrentState == STATE_ERROR) {

                mHasPlayed = false;
                mExactlyHasPlayed = false;
                mCurrentState = STATE_PREPARING;
                hideTipView();
                // Only http: URLs are refused offline; other schemes still prepare. The refusal
                // goes through onPlayerError, so the state ends IDLE, listeners get onError(-1,
                // -1) and onPlayerStart is skipped.
                if (mCheckNetBeforePrepare) {
                    //check if net available before start prepare
                    if (!PhoneUtils.isNetworkAvailable(mContext)
                            && mVideoUrl.getM3u8Url().toLowerCase().startsWith("http:")) {
                        logI("start : REFUSED.no net");
                        UIHelper.toast(mContext, R.string.no_net);
                        onPlayerError(-1, -1);
                        return;
                    }
                }
                logI("start prepare: " + mIsLive);
                mVideoView.setVideoPath(mVideoUrl.getM3u8Url(), mIsLive);

            } else {
                // State stays PREPARED or PAUSED here; onActivityResume clears the block and calls
                // start() again when playback was running.
                if (mPausedAfterActivityPause) {
                    logI("start : REFUSED.because current activity is PAUSED");
                    return;
                }
                mCurrentState = STATE_PLAYING;
                mHasPlayed = true;

                mVideoView.start();

                hideCoverImageView();

            }

            onPlayerStart();
        }
    }
    protected void setEnableShowLoadingProgress(boolean enable) {
        mLoadingView.setShowProgress(enable);
    }

    /**
     * The touch cover and danmaku share this switch, so turning touch off also hides comments.
     */
    public void setEnableTouchView(boolean enableTouchView) {
        mEnableTouchView = enableTouchView;
        mTouchCoverView.setVisibility(enableTouchView ? VISIBLE : GONE);
        mDanmakuView.setVisibility(!enableTouchView ? GONE : VISIBLE);//弹幕是否可见
    }
    /**
     * Turning this off lets start() prepare http: URLs without first checking the network.
     */
    public void setCheckNetBeforePrepare(boolean checkNetBeforePrepare) {
        mCheckNetBeforePrepare = checkNetBeforePrepare;
    }
    /**
     * 此方法多用于直播。
     */
    protected void setLiveMode(boolean isLiveMode) {
        // The flag is passed to setVideoPath on the next prepare; enabling it also forces the
        // MediaPlayer decoding scheme, while disabling it leaves the current scheme in place.
        logI("isLive: " + isLiveMode);
        this.mIsLive = isLiveMode;
        if (isLiveMode) {
            mVideoView.setDecodingScheme(CYouVideoView.CYDecodingSchemeMediaPlayer);
        }
    }
    public boolean isLive() {
        return mIsLive;
    }
    protected void setDecodingScheme(int decodingScheme) {

        mVideoView.setDecodingScheme(decodingScheme);
    }
    /**
     * Acts only when the player reports canPause; otherwise state, chronograph, danmaku and
     * listener are left unchanged.
     */
    public void pause() {
        logI("pause");
        if (mVideoView.canPause()) {
            mCurrentState = STATE_PAUSED;
            mVideoView.pause();
            onPlayerPaused();
        }
    }
    /**
     * Only asks the player to seek; danmaku follow once onSeekComplete posts the position the
     * player reached.
     */
    public void seekTo(long offset) {
        logI("seekTo: " + offset + "/" + mVideoView.getDuration());
        mVideoView.seekTo((int) offset);
        L.d("state==", "seekto==" + offset + " " + mCurrentState + " -- " + getCurrentPosition());

    }
    /**
     * A second call while IDLE returns early. Otherwise it resets to IDLE, clears the played
     * flags, lets subclasses save state through onSaveState before the player stops, and releases
     * the active slot only if this instance holds it.
     */
    public void stopPlayback() {
        if (mCurrentState == STATE_IDLE) {
            logI("stopPlayback, currentState is IDLE,so REFUSED");
            return;
        }
        logI("stopPlayback");
        mCurrentState = STATE_IDLE;
        mHasPlayed = false;
        mExactlyHasPlayed = false;
        onSaveState();
        mVideoView.stopPlayback();
        if (mActivePlayer == this) {
            mActivePlayer = null;
        }
    }
    protected void initTopView() {
    }
    /**
     * Called from stopPlayback after the played flags are cleared, so getCurrentPosition() returns
     * -1 here, while mVideoView has not yet been stopped.
     */
    protected void onSaveState() {

    }
    /**
     * Gates ad setup in initAdConfig, queuing the pre-roll ad in playNewVideo, and pausing and
     * resuming it around activity pauses.
     */
    protected boolean isEnableHaoYeMovieAd() {
        return true;
    }
    protected boolean isEnableADZoomButton() {
        return true;
    }
    /**
     * Ads run only when both the system property and the subclass hook allow it. When enabled, the
     * ad URL is set and the zoom button, if allowed, switches orientation through the listener's
     * onClick. Start and pause ads are switched on or off together. This runs from the
     * constructor, so overrides of the hooks run before subclass fields are assigned.
     */
    private void initAdConfig() {
        boolean isEnableAD = SystemProperty.SC_GUANGGAO && isEnableHaoYeMovieAd();
        logI("HaoYe AD : " + (isEnableAD ? "Enable" : "Disable"));
        if (isEnableAD) {
            mVideoView.setAdUrl(CYouVideoView.CYAdAllYes, RequestBuilder.getGoodYeUrl("Strategy_VideoDetail_AD_Group"));
            if (isEnableADZoomButton()) {
                mVideoView.setZoomButtonVisibility(true);
                mVideoView.setOnZoomButtonClickListener(mCYouVideoViewListener);
            } else {
                mVideoView.setZoomButtonVisibility(false);
            }
        }
        mVideoView.setStartAdEnabled(isEnableAD);
        mVideoView.setPauseAdEnabled(isEnableAD);
    }
    /**
     * 初始化方法
     */
    protected void init() {
        // Runs from the constructor. Stops any earlier active player and takes its place, then
        // adds children in drawing order: video, danmaku, touch cover, loading, progress slide,
        // cover image, tip, controller and top view, each drawn above the ones before. A one-shot
        // layout listener then applies the current orientation.
        logI("init");

        if (mActivePlayer != null) {
            mActivePlayer.stopPlayback();
        }

        mActivePlayer = this;
        mOrientationListener = new OrientationListener(mContext);
        mCurrentScreenOrientation = getResources().getConfiguration().orientation;

        setBackgroundColor(Color.BLACK);
        //首先添加videoview
        mVideoView = new CYouVideoView(mContext);
        mCYouVideoViewListener = new CYouVideoViewListenerTaker(mVideoView);

        initAdConfig();
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mVideoView, layoutParams);
        initDanmakuView();
        //在列表页，我们需要滑动的tipview
        mTouchCoverView = new View(mContext);
        mTouchCoverView.setVisibility(GONE);
        addView(mTouchCoverView, new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //loadding显示
        mLoadingView = new LoadingView(mContext);
        layoutParams = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        hideLoadingView();
        addView(mLoadingView, layoutParams);
        //进度快进提示
        initProgressSlideView();

        //在显示时 显示封面
        mCoverImageView = new ImageLoadView(getContext());
        mCoverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mCoverImageView.setVisibility(GONE);
        addView(mCoverImageView, new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //文字提示
        initTipView();

        initControllerView();//底部播放条设置

        //顶端title的设置
        initTopView();

        mChronography = new Chronograph();

        // Removes itself first so it runs only for the first layout. In landscape it fills the
        // parent; in portrait it sets the ignore flag so the portrait handler returns at once,
        // keeping the layout params the caller gave.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    onScreenOrientationChangeToLandscape();
                } else {
                    mIgnoreNextScreenToPortraitEvent = true;
                    onScreenOrientationChangeToPortrait();
                }
            }
        });


    }

    protected void initTipView() {
        mTipView = new TextView(mContext);
        mTipView.setGravity(Gravity.CENTER);
        mTipView.setBackgroundColor(Color.BLACK);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setVisibility(GONE);
        addView(mTipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected void showController() {
        if (mController != null) {
            mController.show();
        }
    }

    protected void hideController() {
        if (mController != null) {
            mController.hide();
        }
    }

    protected void showTipView() {
        if (null != mTipView) {
            mTipView.setVisibility(VISIBLE);
        }
    }

    protected void hideTipView() {
        if (null != mTipView) {
            mTipView.setVisibility(GONE);
        }
    }

    /**
     * 设置视频静音
     *
     * @param isEnable
     */
    public void setEnableMute(boolean isEnable) {
        // Stores the choice so onPlayerPrepared can reapply it to a freshly prepared player;
        // volume 0 silences both channels and 1 restores full volume.
        mEnableMute = isEnable;
        if (mEnableMute) {
            mVideoView.setVolume(0f, 0f);//静音
        } else {
            mVideoView.setVolume(1f, 1f);//回复原音量
        }
    }
    /**
     * Returns false after switching landscape, or a landscape lock, back to forced portrait;
     * returns true and changes nothing when already in portrait without a lock.
     */
    public boolean onBackPressed() {
        if (mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE || mLockLandscapeOrientation) {
            unlockOrientation(true);
            return false;

        } else {
            return true;
        }
    }
    public void updateProgressSlideTipView(float progress, boolean updatePos) {
    }
    public void hideProgressSlideTipView() {
    }

    /**
     * Measures playing time with SystemClock.uptimeMillis, which does not advance in deep sleep.
     * get returns the summed total once anything has been added, and before the first pause it
     * returns the time since the last start. Example: start at 1000 and pause at 4000 give 3000;
     * after a new start at 5000, get still returns 3000 until the next pause.
     */
    private static final class Chronograph {
    
        long mAccumulativeTime;
    
        long mStartTime;
    
        public void start() {
            mStartTime = SystemClock.uptimeMillis();
        }
    
        public void pause() {
            final long now = SystemClock.uptimeMillis();
            final long deltaMilli = now - mStartTime;
            // Only positive intervals are added, so a pause in the same millisecond as its start
            // adds nothing.
            if (deltaMilli > 0) {
                mAccumulativeTime += deltaMilli;
            }
        }
    
        public long get() {
            if (mAccumulativeTime > 0) {
                return mAccumulativeTime;
            } else {
                return SystemClock.uptimeMillis() - mStartTime;
            }
        }
    }


    /**
     * One-shot: consumed by the next onActivityPause, which then leaves playback running.
     */
    public void requestIgnoreNextActivityOnPauseEvent() {
        mIgnoreActivityOnPauseEvent = true;
    }

    /**
     * Static, so the flag affects the next pauseAnyPlayingPlayer call whichever player is active.
     */
    public void requestIgnoreNextPauseAnyActivePlayerAction() {

        logI("requestIgnoreNextPauseAnyActivePlayerAction");
        ignorePauseAnyActivePlayerAction = true;
    }
    /**
     * Unless a one-shot ignore was requested, records whether to resume, pauses, blocks start()
     * until onActivityResume, pauses the pre-roll ad if the main video has not played yet, and
     * hides the controller.
     */
    public void onActivityPause() {

        logI("onActivityPause");
        if (mIgnoreActivityOnPauseEvent) {
            mIgnoreActivityOnPauseEvent = false;

        } else {
            // PREPARING and PREPARED count as running because start() will play them even though
            // the player is not yet playing.
            mIsNeedResumePlay = mCurrentState == STATE_PREPARING || mCurrentState == STATE_PREPARED || mVideoView.isPlaying();
            pause();
            mPausedAfterActivityPause = true;

            // hasPlayed() is true only after start() has reached PLAYING, so before that the
            // pre-roll ad may still be showing and is paused too.
            if (isEnableHaoYeMovieAd() && !hasPlayed()) {
                mIsStartAdPaused = true;
                mVideoView.pauseStartAd();
            }

            hideController();
        }
    }
    /**
     * Disables the sensor listener, stops playback only if this instance is active, and releases
     * the danmaku view and sets it to null; onStartAdBegin, onStartAdEnd, setEnableTouchView and
     * the pause-ad callbacks use mDanmakuView directly, so they must not run after this.
     */
    public void onActivityDestroy() {

        logI("onActivityDestroy");
        if (null != mOrientationListener && mOrientationListener.isEnable()) {
            mOrientationListener.disable();
        }
        if (mActivePlayer == this) {
            stopPlayback();
        }
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
    /**
     * Clears the pause block and arms the static one-shot so the next pauseAnyPlayingPlayer is
     * skipped. If another player became active meanwhile, this one restarts through playNewVideo.
     * Otherwise a paused pre-roll ad is restarted and playback resumes only if it was running when
     * the activity paused.
     */
    public void onActivityResume() {

        logI("onActivityResume");
        mPausedAfterActivityPause = false;
        requestIgnoreNextPauseAnyActivePlayerAction();
        if (mActivePlayer != this) {
            playNewVideo();
            return;
        }
        if (isEnableHaoYeMovieAd() && mIsStartAdPaused) {
            mIsStartAdPaused = false;
            mVideoView.startStartAd();
        }
        if (mIsNeedResumePlay) {
            start();
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        logI("onAttachedToWindow");
    }
    /**
     * Drops the listener and stops playback when leaving the window; attaching again does not
     * restart playback.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        logI("onDetachedFromWindow");
        mPlayerEventListener = null;
        if (mCurrentState != STATE_IDLE) {
            stopPlayback();
        }
    }
    /**
     * Saves the chosen quality statically for later setVideoUrls calls, updates the controller,
     * swaps the URL model and restarts. The saved position is -1 before real playback, which
     * onPlayerPrepared treats like 0.
     */
    public void onRateSelected(int index, M3u8 urlModel) {
        DEFAULT_QUALITY_FOR_USER = urlModel.getQuality();
        setControllerDisplayRate(index);
        setVideoUrl(urlModel);
        // Read before playNewVideo, because stopPlayback clears mExactlyHasPlayed and
        // getCurrentPosition() would then return -1.
        setLastPlayPosition(getCurrentPosition());
        playNewVideo();
    }

    public static class BaseVideoViewState {

        public boolean lock;

        protected BaseVideoViewState() {
        }

    }

    /**
     * Registers itself for every player, ad and surface callback on construction. Playback and
     * start-ad callbacks are posted to mHandler, so their handling runs on the handler's thread
     * after the callback returns. Ad click events become a GoodYe model passed to PageCtrl, and ad
     * display events go to BIStatistics when enabled.
     */
    private final class CYouVideoViewListenerTaker implements
            CYouVideoView.OnPreparedListener, CYouVideoView.OnErrorListener, CYouVideoView.OnBufferingUpdateListener,
            CYouVideoView.OnCompletionListener, CYouVideoView.OnInfoListener,
            CYouVideoView.OnLoadingPerListener, CYouVideoView.OnSeekCompleteListener,
            CYouVideoView.OnVideoSizeChangedListener,
            OnClickListener, CYouVideoView.Callback, CYouVideoView.OnStartAdStartToPlayListener, CYouVideoView.OnStartAdCompletionListener, CYouVideoView.OnStartAdEventsListener,
            CYouVideoView.OnPauseAdEventsListener, CYouVideoView.OnPauseAdShownListener, CYouVideoView.OnPauseAdGoneListener {
        private CYouVideoViewListenerTaker(CYouVideoView videoView) {
            videoView.setOnPreparedListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnLoadingPerListener(this);
            videoView.setOnBufferingUpdateListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnInfoListener(this);
            videoView.setOnSeekCompleteListener(this);
            videoView.setOnVideoSizeChangedListener(this);
            videoView.setOnStartAdStartToPlayListener(this);
            videoView.setOnStartAdCompletionListener(this);
            videoView.setOnStartAdEventsListener(this);
            videoView.setOnPauseAdShownListener(this);
            videoView.setOnPauseAdGoneListener(this);
            videoView.setOnPauseAdEventsListener(this);
            videoView.addCallback(this);
        }
        @Override
        public void onBufferingUpdate(CYouVideoView videoView, int per) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PLAYER_ON_BUFFERING_UPDATE, per,
                    0));
        }
        @Override
        public void onCompletion(CYouVideoView videoView) {
            mHandler.sendEmptyMessage(MSG_PLAYER_ON_COMPLETION);
        }
        @Override
        public boolean onError(CYouVideoView videoView, int what, int extra) {
            //将错误信息发送至handleMessage方法里
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PLAYER_ON_ERROR, what, extra));
            // The error is handled only through the posted message; false is what the player
            // receives back.
            return false;
        }
        @Override
        public void onPrepared(CYouVideoView videoView) {
            mHandler.sendEmptyMessage(MSG_PLAYER_ON_PREPARED);
        }
        @Override
        public boolean onInfo(CYouVideoView videoView, int what, int extra) {
            logI("onInfo: " + what + ", " + extra);
            return false;
        }
        @Override
        public void onLoadingPer(CYouVideoView videoView, int per) {
            //更新loadview的百分比
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PLAYER_ON_LOADING_PER, per, 0));
        }
        @Override
        public void onSeekComplete(CYouVideoView videoView) {

            logI("onSeekComplete");
            // The position is read when the callback fires and carried in arg1, so danmaku reload
            // from where the seek landed.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PLAYER_ON_SEEK_COMPLETE, videoView.getCurrentPosition(), 0));
        }
        @Override
        public void onVideoSizeChanged(CYouVideoView videoView, int width, int height) {
            logI("onVideoSizeChanged: " + width + ", " + height);
        }
        @Override
        public void onClick(View v) {
            //广告缩放按钮，切换横竖屏
            switchScreenOrientation();
        }
        @Override
        public void viewCreated(CYouVideoView videoView) {

        }
        @Override
        public void viewChanged(CYouVideoView videoView, int width, int height) {
        }
        @Override
        public void viewDestroyed(CYouVideoView videoView) {
        }
        /**
         * Shared by start-ad and pause-ad clicks. Events without a URL are ignored; otherwise the
         * details are copied into a GoodYeCustomInfo with appSize as text, tagged with the
         * subclass statistics id when statistics are enabled and the id is not empty, and passed
         * to PageCtrl.advertisingSkip.
         */
        public void onAdEvents(int type, String url, String title, String appName, String appIconUrl, String appBundleId, int appSize) {

            logI("onAdEvents: " + type + ", " + url + ", " + title + ", " + appName + ", " + appIconUrl + ", " + appBundleId + ", " + appSize);

            if (!TextUtils.isEmpty(url)) {

                GoodYeCustomInfo info = new GoodYeCustomInfo();
                info.setRedirect_type(type);
                info.setRedirect_url(url);
                info.setAd_title(title);
                info.setApp_name(appName);
                info.setApp_icon(appIconUrl);
                info.setBundle_identifer(appBundleId);
                info.setApp_size(appSize + "");

                GoodYe goodYe = new GoodYe();
                goodYe.setCustom(info);
                // getADStatisticsID returns null by default, so the id is set only when a subclass
                // overrides it.
                if (mEnableADStatistics) {
                    String statisticsID = getADStatisticsID();
                    if (!TextUtils.isEmpty(statisticsID)) {
                        goodYe.setStatisticsId(statisticsID);
                    }
                }

                PageCtrl.advertisingSkip(mContext, goodYe);
            }
        }
        @Override
        public void onStartAdCompletion(CYouVideoView videoView) {

            mHandler.sendEmptyMessage(MSG_PLAYER_ON_START_AD_END);
        }
        /**
         * The begin message is posted, and display statistics are sent right away in the callback.
         */
        @Override
        public void onStartAdStartToPlay(CYouVideoView videoView, int type, String desc) {

            mHandler.sendEmptyMessage(MSG_PLAYER_ON_START_AD_BEGIN);
            if (mEnableADStatistics) {
                BIStatistics.setMoudleAD("" + type, desc, getADStatisticsID(), BIBaseStatistics.ADAction.display);
            }

        }
        @Override
        public void onStartAdEvents(CYouVideoView videoView, int type, String url, String title, String desc, String iconUrl, String bundleId, int appSize) {
            onAdEvents(type, url, title, desc, iconUrl, bundleId, appSize);
        }
        @Override
        public void onPauseAdEvents(CYouVideoView videoView, int type, String url, String title, String desc, String iconUrl, String bundleId, int appSize) {
            onAdEvents(type, url, title, desc, iconUrl, bundleId, appSize);
        }
        /**
         * Unlike the start-ad events, the pause-ad callbacks change views directly in the callback
         * instead of posting to the handler.
         */
        @Override
        public void OnPauseAdShown(CYouVideoView videoView, int type, String desc) {
            mTouchCoverView.setVisibility(GONE);
            mDanmakuView.setVisibility(GONE);
            if (mEnableADStatistics) {
                BIStatistics.setMoudleAD("" + type, desc, getADStatisticsID(), BIBaseStatistics.ADAction.display);
            }

        }
        @Override
        public void OnPauseAdGone(CYouVideoView videoView) {
            mDanmakuView.setVisibility(VISIBLE);
            if (mEnableTouchView) {
                mTouchCoverView.setVisibility(VISIBLE);
            }
        }
    }
    protected void setEnableADStatistics(boolean enable) {
        mEnableADStatistics = enable;
    }
    protected void logI(String msg) {
        L.i(TAG, msg);
    }
    /**
     * Follows the sensor after a manual orientation change and hands rotation back to the system
     * once the device is turned and auto-rotate is on. mLastOrientation is the last bucket seen
     * and mAcceptOrientation a bucket to skip after a manual change; disable resets both.
     */
    private class OrientationListener extends OrientationEventListener {
        private int mLastOrientation = -1;
        private int mAcceptOrientation = -1;
        private boolean mEnable = false;
        public void enable() {
            logI("enable Orientation Listener");
            super.enable();
            mEnable = true;
        }
        public void disable() {
            logI("disable Orientation Listener");
            super.disable();
            mEnable = false;
            mLastOrientation = -1;
            mAcceptOrientation = -1;
        }
        public boolean isEnable() {
            return mEnable;
        }
        public OrientationListener(Context context) {
            super(context);
        }
        @Override
        public void onOrientationChanged(int orientation) {
            // -1 is OrientationEventListener.ORIENTATION_UNKNOWN; readings are also skipped while
            // no manual orientation has been set.
            if (orientation == -1 || mManualScreenOrientation == 128) {
                return;
            }
            int currentOrientation = -1;
            // Portrait covers angles within 45 degrees of 0 or 180 and landscape those within 45
            // of 90 or 270. Example: 100 gives landscape and 200 gives portrait.
            if (orientation >= 0 && orientation < 45 || orientation >= 315 && orientation < 360

                    || orientation >= 135 && orientation < 225) {//竖直方向
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (orientation >= 45 && orientation < 135 || orientation >= 225 && orientation < 315) {//水平方向
                currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                return;
            }
            // Repeated readings of a skipped bucket are dropped until a different bucket arrives,
            // which ends the skipping.
            if (mAcceptOrientation == currentOrientation) {
                return;
            }
            mAcceptOrientation = -1;
            logI("onOrientationChanged: " + currentOrientation + ", " + mLastOrientation + ", " + mManualScreenOrientation);
            // Only a change of bucket is acted on, so steady readings in one bucket do nothing.
            if (currentOrientation == mLastOrientation) {
                return;
            }
            mLastOrientation = currentOrientation;
            boolean isSysSensorChanged = false;
            // The first new bucket after setScreenOrientation that differs from the request is
            // marked to skip. Later changes check auto-rotate and, if it is on, switch to SENSOR
            // and stop listening. Example: forced landscape while held upright skips the portrait
            // readings; turning to landscape then hands rotation back.
            if (mManualScreenOrientation != mLastOrientation && mAcceptNextOrientationChange) {
                mAcceptNextOrientationChange = false;
                mAcceptOrientation = currentOrientation;
            } else {
                // If the setting cannot be read, isSysSensorChanged stays false and the forced
                // orientation remains.
                try {
                    isSysSensorChanged = android.provider.Settings.System.getInt(getContext().getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION) == 1;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                if (isSysSensorChanged) {
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    disable();
                }
            }
        }
    }
    /**
     * Receives playback events from the base view's handlers; PlayerEventAdapter gives empty
     * implementations for partial use.
     */
    public static interface PlayerEventListener {
        public void onStart();
        public void onPaused();
        public void onError(int what, int extra);
        public void onPrepared();
        public void onCompleted();
    }
    /**
     * -1 means nothing notified yet, which turns off replay in
     * setOnScreenOrientationChangeListener.
     */
    private int mLastNotifiedScreenOrientation = -1;
    /**
     * Stays 0 until onMeasure sees an exact positive height; onConfigurationChanged makes no
     * layout change until then.
     */
    private int mDefaultHeight = 0;
    /**
     * Position in milliseconds to seek to after the next prepare; onPlayerPrepared clears it after
     * seeking.
     */
    private int mLastPlayPosition = 0;
    protected int mDuration;
    private boolean mIsLive = false;
    private boolean mIgnoreNextScreenToPortraitEvent = false;
    private boolean mHasPlayed = false;
    /**
     * Set when loading reaches 100 outside PREPARING and cleared on each new prepare and stop;
     * getCurrentPosition returns -1 while it is false.
     */
    private boolean mExactlyHasPlayed = false;
    private boolean mEnableMute;
    private boolean mEnableTouchView;
    private boolean mEnableADStatistics = false;
    /**
     * Created in init(); its intervals are opened by onPlayerStart and closed by onPlayerPaused.
     */
    private Chronograph mChronography;
    //128 表示尚未手动设置方向，此时忽略传感器方向变化
    private int mManualScreenOrientation = 128;
    /**
     * Set by each non-UNSPECIFIED setScreenOrientation and cleared by the first new sensor bucket
     * that differs from the requested orientation.
     */
    private boolean mAcceptNextOrientationChange;
    /**
     * Defaults to true, so start() refuses http: URLs offline unless this is turned off.
     */
    private boolean mCheckNetBeforePrepare = true;

    /**
     * Lets callers override only the events they need.
     */
    public static class PlayerEventAdapter implements PlayerEventListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onError(int what, int extra) {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onCompleted() {
        }


    }
    public BaseVideoView(Context context) {
        this(context, null);
        
    }
    public BaseVideoView(Context context,AttributeSet attrs) {
    	
    	this(context,attrs,0);
    }
    
    /**
     * Every constructor ends here; init() runs during construction, so the abstract init hooks and
     * overridden ad hooks run before subclass fields are assigned.
     */
    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        TAG = getClass().getSimpleName();
        mContext = context;
        init();
    }

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss once an hour is reached. Example: 3,725,000 ms is
     * 3725 s, giving 1:02:05; 65,000 ms gives 01:05.
     */
    public static String msToTimeStr(long ms) {        
        int totalSeconds = (int) (ms / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ?
                mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Pauses whichever player is active through its onActivityPause. A pending one-shot ignore,
     * set by requestIgnoreNextPauseAnyActivePlayerAction or by any onActivityResume, swallows
     * exactly one call, and with no active player nothing happens.
     */
    public static void pauseAnyPlayingPlayer() {

        L.i("BaseVideoView", "pauseAnyPlayingPlayer");
        if (ignorePauseAnyActivePlayerAction) {
            ignorePauseAnyActivePlayerAction = false;
            return;
        }
        if (mActivePlayer != null) {
            mActivePlayer.onActivityPause();
        }
    }
}
