/*
 * Plays game videos with a portrait controller and a landscape controller, and when playback
 * completes it lays a full-size prompt over the player that offers replay or the next video.
 * Showing that prompt also queues a message for ten seconds later, which moves on to the next
 * video by itself if one exists, the autoplay preference is on and a listener is set. Loading a
 * new video bean cancels that message and removes the prompt. It then passes the bean's details to
 * the controllers and restarts playback only when needed. Orientation changes swap the prompt to
 * the layout for that orientation and carry a landscape lock flag in STATE, which onSaveState
 * fills and the landscape change reads. Button clicks that reach this view are passed on to the
 * OnButtonClickListener.
 */
package com.telnovel.game.view.media.gamevideo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.telnovel.game.R;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.Video;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.view.media.core.ControllerVideoView;

import java.util.ArrayList;

/**
 * 游戏视频播放界面
 * 
 * @fun 1. 支持横屏和全屏切换 2. 支持自动播放下一个视频
 * 
 */
public class GameVideoView extends ControllerVideoView<GameVideoMediaControllerAbs> implements
        View.OnClickListener {
    private static final String TAG = GameVideoView.class.getSimpleName();

    /**
     * Message id for the delayed auto-advance. It is queued in onPlayerCompletion and removed in
     * setVideoBean and onClick, so only a prompt left alone for the full delay triggers it.
     */
    private static final int MSG_AUTO_PLAY_NEXT_VIDEO = 1;

    private boolean mHasNextVideo = false;

    /**
     * Delay in milliseconds, so 10 * 1000 gives ten seconds between completion and auto-advance.
     */
    private static final int TIME_DELAY_SEND_AUTO_PLAY_NEXT_EVENT = 10 * 1000;

    /**
     * Both prompt layouts are inflated once and kept, and mCurrentAskView points at whichever one
     * is attached.
     */
    private View mAskViewL, mAskViewP;

    private View mCurrentAskView;

    /**
     * True only while a prompt view is attached, so every removeView of the prompt is guarded by
     * it.
     */
    private boolean mIsAskViewShown;

    /**
     * Created without a Looper argument, so messages run on the looper of the thread that builds
     * the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_PLAY_NEXT_VIDEO:
                    // The preference and the listener are checked when the message fires, not when
                    // it was queued, so turning autoplay off during the ten seconds stops the
                    // advance.
                    if (mHasNextVideo
                            && new SPUtils(getContext()).getData(SPUtils.SwitchForSP.SP_AUTOPLAY_NAME)
                            && mListener != null) {
                        mIsAskViewShown = false;
                        removeView(mCurrentAskView);
                        logI("auto play next video");
                        mListener.onClickPlayNext();
                    }
                    break;
            }
        }
    };

    private OnButtonClickListener mListener;

    public GameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean autoShowSetController() {
        return mCurrentState != 0 && mCurrentState != 1;
    }

    @Override
    protected void init() {
        super.init();
        setEnableADStatistics(true);
    }

    @Override
    protected String getADStatisticsID() {
        // Builds the ad statistics key from two values: orientation 1 gives the detail-page label
        // and any other value the landscape label, and state 1 gives the pre-roll label and any
        // other the pause label, e.g. orientation 2 with state 3 yields "视频横屏页广告/暂停贴片".
        return "视频" //
                + (mCurrentScreenOrientation == 1 ? "详情页广告/" : "横屏页广告/")//
                + (mCurrentState == 1 ? "前贴片" : "暂停贴片");

    }

    @Override
    protected void initTopView() {
        // Both layouts are prepared up front, so a rotation while the prompt is visible only needs
        // to swap views.
        mAskViewP = initAskView(R.layout.media_ask_after_complete_portrait);
        mAskViewL = initAskView(R.layout.media_ask_after_complete_landscape);
    }

    private View initAskView(int layoutId) {
        // Inflated without a parent, so the view is detached until addView is called in
        // onPlayerCompletion or an orientation change.
        View v = inflate(getContext(), layoutId, null);

        v.findViewById(R.id.v_media_ask_replay).setOnClickListener(this);
        v.findViewById(R.id.v_media_ask_next).setOnClickListener(this);
        return v;
    }

    private void updateAskView() {
        // Applies the same visibility to both layouts, so the next button stays consistent
        // whichever orientation shows the prompt.
        if (mHasNextVideo) {
            mAskViewP.findViewById(R.id.v_media_ask_next).setVisibility(View.VISIBLE);
            mAskViewL.findViewById(R.id.v_media_ask_next).setVisibility(View.VISIBLE);
        } else {
            mAskViewP.findViewById(R.id.v_media_ask_next).setVisibility(View.GONE);
            mAskViewL.findViewById(R.id.v_media_ask_next).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPlayerCompletion() {
        super.onPlayerCompletion();
        // Set before the view is added so that a rotation arriving right after completion swaps
        // the prompt.
        mIsAskViewShown = true;
        // 1 = portrait, 2 = landscape
        if (mCurrentScreenOrientation == 1) {
            mCurrentAskView = mAskViewP;
        } else if (mCurrentScreenOrientation == 2) {
            mCurrentAskView = mAskViewL;
        }
        addView(mCurrentAskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The prompt stays on screen while this timer runs, and tapping either of its buttons
        // cancels it.
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY_NEXT_VIDEO, TIME_DELAY_SEND_AUTO_PLAY_NEXT_EVENT);
    }

    @Override
    protected void onScreenOrientationChangeToLandscape() {
        super.onScreenOrientationChangeToLandscape();
        if (mIsAskViewShown) {
            removeView(mAskViewP);
            addView(mAskViewL);
            mCurrentAskView = mAskViewL;
        }

        logI("check whether need force lock: STATE.lock=" + STATE.lock);
        // Restores the lock state that onSaveState recorded, so a locked landscape player stays
        // locked after re-entering landscape.
        if (STATE.lock) {
            ((GameVideoMediaControllerL) getLandscapeController()).switchLock(true, true);
        }
    }

    @Override
    protected void onScreenOrientationChangeToPortrait() {
        super.onScreenOrientationChangeToPortrait();
        if (mIsAskViewShown) {
            removeView(mAskViewL);
            addView(mAskViewP);
            mCurrentAskView = mAskViewP;
        }
        ((GameVideoMediaControllerL) getLandscapeController()).switchLock(false, false);
        STATE.lock = false;
    }

    @Override
    protected GameVideoMediaControllerAbs obtainPortraitController() {
        return new GameVideoMediaControllerP(getContext());
    }

    @Override
    protected GameVideoMediaControllerAbs obtainLandscapeController() {
        return new GameVideoMediaControllerL(getContext());
    }

    public void setTitle(String title) {
        getPortraitController().setTitle(title);
        getLandscapeController().setTitle(title);
    }

    public void setVideoBean(Video bean, int lastHistroyPosition, boolean hasNextVideoPlay) {
        // Cancels any pending auto-advance first, so a timer from the previous video cannot skip
        // the one being loaded.
        mHandler.removeMessages(MSG_AUTO_PLAY_NEXT_VIDEO);
        if (mIsAskViewShown) {
            mIsAskViewShown = false;
            removeView(mCurrentAskView);
        }
        ((GameVideoMediaControllerP) getPortraitController()).setDesc(bean.getName(), bean.addTime, bean.info);
        setTitle(bean.getName());
        setCoverImageUrl(bean.getImg());
        setLastPlayPosition(lastHistroyPosition);
        // Captured before setVideoUrls replaces it, because checkIsNeedPlayThisVideoRightNow
        // compares old and new URLs.
        M3u8 oldVideoUrl = getVideoUrl();
        setVideoUrls(bean.getM3u8List());
        mHasNextVideo = hasNextVideoPlay;
        updateAskView(); // 如果是播放最后一个视频，则提示中没有下一个按钮
        
        checkIsNeedPlayThisVideoRightNow(oldVideoUrl);
    }

    @Override
    protected void initControllerRate(ArrayList<M3u8> m3u8list) {
        GameVideoMediaControllerL controller = (GameVideoMediaControllerL) getLandscapeController();
        controller.setM3U8List(m3u8list);
    }

    @Override
    protected void setControllerDisplayRate(int index) {
        getLandscapeController().setCurrentQualityIndex(index);
    }

    private void checkIsNeedPlayThisVideoRightNow(M3u8 oldVideoUrl) {
        // There are three outcomes. With no previous URL, playback starts only if autoplay is on.
        // With a previous URL, it restarts only when the new URL differs ignoring case. Reloading
        // the same URL keeps the current playback running.
        boolean hasOldVideoUrl = oldVideoUrl != null && !TextUtils.isEmpty(oldVideoUrl.getM3u8Url());
        // 判断是否手动设置“自动播放”按钮
        boolean isSetAutoPlay = new SPUtils(getContext()).getData(SPUtils.SwitchForSP.SP_AUTOPLAY_NAME);
        if (!hasOldVideoUrl && isSetAutoPlay) {
            stopPlayback();
            start();
        } else if (hasOldVideoUrl) {
            if (!getVideoUrl().getM3u8Url().equalsIgnoreCase(oldVideoUrl.getM3u8Url())) {
                stopPlayback();
                start();
            }
        }
    }

    public void setHasFav(boolean hasFav) {
        GameVideoMediaControllerL controller = (GameVideoMediaControllerL) getLandscapeController();
        controller.setHasFav(hasFav);
    }
    
    public void setPlayVideoId(long vid){
        ((GameVideoMediaControllerP) getPortraitController()).setmVidoId(vid);
        ((GameVideoMediaControllerL) getLandscapeController()).setmVidoId(vid);
    }

    public void setVideoDownloadEnable(boolean enable) {
        getPortraitController().setDownloadViewEnable(enable);
        getLandscapeController().setDownloadViewEnable(enable);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Package-private, so only classes in this package can raise the download event; it does
     * nothing while no listener is set.
     */
    void notifyDownloadButtonClickEvent() {
        if (mListener != null) {
            mListener.onClickDownload(getVideoUrl());
        }
    }

    void notifyFavButtonClickEvent() {
        if (mListener != null) {
            mListener.onClickFav();
        }
    }

    /**
     * Removes the pending message before the prompt, so neither button can be followed by a second
     * advance from the timer.
     */
    @Override
    public void onClick(View v) {
        // 1. 移除掉自动播放下一个视频的事件
        mHandler.removeMessages(MSG_AUTO_PLAY_NEXT_VIDEO);

        // 2. 隐藏掉问询界面
        if (mIsAskViewShown) {
            mIsAskViewShown = false;
            removeView(mCurrentAskView);
        }

        switch (v.getId()) {
            case R.id.v_media_ask_replay:
                playNewVideo();
                break;

            case R.id.v_media_ask_next:
                if (mListener != null) {
                    mListener.onClickPlayNext();
                }
                break;
        }
    }

    @Override
    protected void onSaveState() {
        super.onSaveState();
        // The lock is read only when a controller exists; otherwise STATE.lock keeps its previous
        // value.
        if (mController != null) {
            STATE.lock = isLockLandscape();
        }
        logI("onSaveState: " + mController + ", " + STATE.lock);
    }

    /**
     * Callbacks implemented by the host: onClickPlayNext is used both by the prompt button and by
     * the timed auto-advance.
     */
    public interface OnButtonClickListener {
        public void onClickDownload(M3u8 url);

        public void onClickPlayNext();
        
        public void onClickFav();
    }
}
