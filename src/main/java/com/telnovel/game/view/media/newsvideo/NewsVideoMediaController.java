/*
 * Media controller for news videos, with play/pause, a seek bar, duration and current-time text, a
 * quality popup, back and download buttons, and buttons to show/hide and send danmaku. The video
 * view calls onStart, onPaused, onError, onCompletion and setDuration, which switch the play
 * button between its two states and enable or disable the seek bar. Progress is kept on a 0 to
 * 10000 scale and converted to milliseconds with mDuration, both when polling playback and when
 * the user seeks by dragging or by gesture. Showing and hiding only changes the visibility of the
 * top, bottom and right panels. Sending danmaku needs a network connection, a prepared danmaku
 * view and a logged-in user, and then opens the send screen with the current position and video
 * id.
 */
package com.telnovel.game.view.media.newsvideo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.game.R;
import com.telnovel.game.SendDanmakuActivity;
import com.telnovel.game.VideoNewsPlayActivity;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.view.media.core.BaseMediaController;
import com.telnovel.game.view.media.core.BaseVideoView;
import com.telnovel.game.view.media.core.RateSwitcherPopupWindow;
import com.telnovel.game.view.media.core.VerticalProgressTipView;

import java.util.ArrayList;

/**
 * 资讯视频的多码流定制控制器
 */
public class NewsVideoMediaController extends BaseMediaController {
    /**
     * Seek bar resolution: 10000 steps, so for a 200000 ms video each step is 20 ms. It is static
     * and non-final, so it is shared by every instance.
     */
    private static int mProgressBarMax = 10000;

    private SeekBar mProgressBar;

    private TextView mDurationView;

    private TextView mCurrentTimeView;

    private ImageView mPlayButton;

    /**
     * Button state meaning the next tap starts playback; PLAY_BUTTON_STATE_PAUSE means the next
     * tap pauses.
     */
    private int PLAY_BUTTON_STATE_PLAY = 0;

    /**
     * Starts in the play state, so the first tap calls start on the video view.
     */
    private int mPlayButtonState = PLAY_BUTTON_STATE_PLAY;

    private int PLAY_BUTTON_STATE_PAUSE = 1;

    private TextView mRateTextView;

    private ImageView mDownloadView;

    private RateSwitcherPopupWindow mRateSwitcher;

    private ImageView mDanmuEdit;

    private ImageView mDanmuSwitcher;
    
    /**
     * True while danmaku are hidden; toggled by the switch button in onClick.
     */
    private boolean mCloseDanmu = false;

    public NewsVideoMediaController(Context context) {
        super(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.media_controller_news_video;
    }

    @Override
    protected void initViews() {
        setEnableAutoHideControloler(true); // 显示后N秒自动隐藏
        setEnableProgressUpdate(true); // 开启进度条轮询
        setNeedAutoShowWhenChangeActivate(true); // 需要在激活容器时自动显示

        // 返回按钮
        findViewById(R.id.iv_media_controller_back).setOnClickListener(this);
        // 下载按钮
        findViewById(R.id.iv_media_controller_download).setOnClickListener(this);

        // 播放暂停按钮
        mPlayButton = (ImageView) findChildView(R.id.iv_media_controller_play);
        mPlayButton.setOnClickListener(this);

        // 进度条
        mProgressBar = (SeekBar) findChildView(R.id.sb_media_controller_progress);
        mProgressBar.setMax(mProgressBarMax);
        mProgressBar.setOnSeekBarChangeListener(this);
        // Disabled until onStart enables it, so the user cannot drag before playback begins;
        // onError disables it again.
        mProgressBar.setEnabled(false);

        // 文本区域
        mDurationView = (TextView) findChildView(R.id.tv_media_controller_duration_time);
        mCurrentTimeView = (TextView) findChildView(R.id.tv_media_controller_current_time);

        mRateTextView = (TextView) findChildView(R.id.tv_media_controller_rate);
        mRateTextView.setOnClickListener(this);

        // The popup is created here, but it only gets the video view later in setVideoView.
        mRateSwitcher = new RateSwitcherPopupWindow(getContext());

        mDanmuEdit = (ImageView) findChildView(R.id.imgv_danmu_edit);
        mDanmuEdit.setOnClickListener(this);
        
        mDanmuSwitcher = (ImageView) findChildView(R.id.imgv_danmu_switch);
        mDanmuSwitcher.setOnClickListener(this);
    }

    @Override
    public void setVideoView(BaseVideoView videoView) {
        super.setVideoView(videoView);
        // Hands the same video view to the quality popup as well as to the base controller.
        mRateSwitcher.setVideoView(videoView);
    }

    public void setM3U8List(ArrayList<M3u8> urls) {
        mRateSwitcher.setM3U8List(urls);
    }

    /**
     * 切换码率
     * 
     * @param index
     */
    void setCurrentRate(int index) {
        // 更新视图
        String[] rates = getResources().getStringArray(R.array.rate_name);
        // An out-of-range index leaves the label unchanged, but the index is still passed to the
        // popup below.
        if (index >= 0 && index < rates.length) {
            mRateTextView.setText(rates[index]);
        }
        // 更新下拉按钮
        mRateSwitcher.setCurrentSelectedItem(index);
    }

    @Override
    protected void setCurrentDisplayQuality(String qualityName, int qualityIndex) {
        mRateTextView.setText(qualityName);
        // 更新下拉按钮
        mRateSwitcher.setCurrentSelectedItem(qualityIndex);
    }

    /**
     * ============================================================================ 播放状态回调区域:
     * 这些方法都统一由VideoView进行统一回调
     * ============================================================================
     */
    @Override
    public void onCompletion() {
        super.onCompletion();
        // Returns the bar to the start when the video ends.
        mProgressBar.setProgress(0);
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // Prefixed with a slash so it reads after the current-time text, e.g. 95000 ms is shown
        // after "/".
        mDurationView.setText("/" + BaseVideoView.msToTimeStr(duration));
    }

    @Override
    public void onError() {
        super.onError();
        mProgressBar.setEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After start the button shows the pause icon, and the state makes the next tap pause.
        mPlayButtonState = PLAY_BUTTON_STATE_PAUSE;
        mPlayButton.setImageResource(R.drawable.icon_media_pause_selector);
        mProgressBar.setEnabled(true);
    }

    @Override
    public void onPaused() {
        super.onPaused();
        mPlayButtonState = PLAY_BUTTON_STATE_PLAY;
        mPlayButton.setImageResource(R.drawable.icon_media_play_selector);
    }

    @Override
    protected void onShow() {
        setVisibility(View.VISIBLE);
        findViewById(R.id.v_temp_top).setVisibility(View.VISIBLE);
        findViewById(R.id.v_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.v_right).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHide() {
        // The controller itself stays visible and only its panels become INVISIBLE, so the panels
        // keep their space and can reappear without re-layout.
        setVisibility(View.VISIBLE);
        // 使用invisible就可以保持布局
        findViewById(R.id.v_temp_top).setVisibility(View.INVISIBLE);
        findViewById(R.id.v_bottom).setVisibility(View.INVISIBLE);
        findViewById(R.id.v_right).setVisibility(View.INVISIBLE);

        // Closes the quality popup as well, so it does not stay open over hidden controls.
        mRateSwitcher.dismiss();
    }

    /**
     * ============================================================================ 进度条控制区域
     * ============================================================================
     */
    @Override
    public void manualChangeProgress(float currentPercent) {
        super.manualChangeProgress(currentPercent);
        L.i("ADAD", "manualChangeProgress: " + currentPercent);
        // Rounds to the nearest step: a percent of 0.12345 gives 1234.5 plus 0.5, truncated to
        // 1235.
        mProgressBar.setProgress((int) (mProgressBar.getMax() * currentPercent + 0.5f));
    }

    @Override
    public void finishManualChangeProgress(float newPercent) {
        super.finishManualChangeProgress(newPercent);
        // Uses the same rounding, then commits the seek through onStopTouchSeekBar as if a drag
        // had ended.
        mProgressBar.setProgress((int) (mProgressBar.getMax() * newPercent + 0.5));
        onStopTouchSeekBar(mProgressBar);
    }

    @Override
    public void onUpdateProgress() {
        int currentPosition = mVideoView.getCurrentPosition();
        // The long cast keeps the product from overflowing int for long videos, and a zero
        // duration yields 0; e.g. position 60000 of 240000 ms gives 2500.
        mProgressBar.setProgress((mDuration == 0) ? 0 : ((int) ((long) mProgressBarMax * currentPosition / mDuration)));
    }

    /**
     * ============================================================================ 进度条控制区域:
     * 以下是手势触摸滑动区域 ============================================================================
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Maps bar progress back to milliseconds for the time label, e.g. progress 2500 with a
        // 240000 ms duration shows 60000 ms.
        mCurrentTimeView.setText(BaseVideoView.msToTimeStr(progress * mDuration / mProgressBarMax));
    }

    @Override
    protected void onStopTouchSeekBar(SeekBar seekBar) {
        super.onStopTouchSeekBar(seekBar);
        // Seeks with the same mapping as the time label, so the label and the seek target agree.
        mVideoView.seekTo(seekBar.getProgress() * mDuration / mProgressBarMax);
    }

    /**
     * ============================================================================ 标题、亮度、音量视图
     * ============================================================================
     */

    @Override
    protected TextView getTitleTextView() {
        return (TextView) findChildView(R.id.tv_media_controller_title);
    }

    @Override
    protected VerticalProgressTipView getBrightView() {
        return (VerticalProgressTipView) findChildView(R.id.bright_view);
    }

    @Override
    protected VerticalProgressTipView getVolumeView() {
        return (VerticalProgressTipView) findChildView(R.id.volume_view);
    }

    /**
     * ============================================================================ 以下是Click事件处理:
     * 播放，暂停，倍率 ============================================================================
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.iv_media_controller_back:
                // The back button reports completion through the player event listener instead of
                // stopping playback here.
                mVideoView.getPlayerEventListener().onCompleted();
                break;

            case R.id.iv_media_controller_play:
                // The stored state, not the icon, decides the action: play state starts the video,
                // pause state pauses it only if canPause allows.
                if (mPlayButtonState == PLAY_BUTTON_STATE_PLAY) {
                    mVideoView.start();
                } else {
                    if (mVideoView.canPause()) {
                        mVideoView.pause();
                    }
                }
                break;

            case R.id.iv_media_controller_download:
                ((NewsVideoView) mVideoView).notifyDownloadButtonClickEvent();
                break;

            case R.id.tv_media_controller_rate:
                showRateSwitcher();
                break;
            case R.id.imgv_danmu_switch:
                // Flips the flag; when danmaku become hidden the icon switches to the open image,
                // offering to show them again.
                mCloseDanmu  = !mCloseDanmu ? true : false;
                
                if (mCloseDanmu) {
                    mVideoView.setDanmakuHide();
                } else {
                    mVideoView.setDanmakuShow();
                }
                mDanmuSwitcher.setImageResource(mCloseDanmu ? R.drawable.icon_danmu_open
                        : R.drawable.icon_danmu_close);
                break;
            case R.id.imgv_danmu_edit:
                BIStatistics.setEvent("弹幕发送", null);
                // Without network it shows a message and returns early, leaving the controller
                // visible.
                if(!CheckNetWorkStatus.isNetworkAvailable(getContext())){
                    ToastUtil.showMessageText(getContext(), getContext().getString(R.string.no_net));
                    return;
                }
                
                // The danmaku view must exist and be prepared; otherwise a toast asks the user to
                // retry later.
                if (mVideoView.getDanmakuView() != null
                        && mVideoView.getDanmakuView().isPrepared()) {
                    
                    if (!PPUtil.isLogined()) {
                        // When not logged in, it starts login first. On success it validates the
                        // request header and opens the send screen with the same extras and
                        // request code 103. Failure and cancel do nothing.
                        PPUtil.passportAuth(getContext(), new PPUtil.LoginCallback() {

                            @Override
                            public void onLoginSuccess(PPUserBean userInfo) {
                                Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                UploadRequestHeader.PPUserLoginValidate(getContext());
                                
                                Intent passportLogin = new Intent(getContext(),
                                        SendDanmakuActivity.class);
                                passportLogin.putExtra("timePoint",
                                        mVideoView.getCurrentPosition());
                                passportLogin.putExtra("vid", getmVidoId());
                                // The send screen opens only when the host activity is
                                // VideoNewsPlayActivity; any other host silently skips it.
                                if (mVideoView.getActivity() instanceof VideoNewsPlayActivity) {
                                    ((VideoNewsPlayActivity) mVideoView.getActivity()).startActivityForResult(passportLogin,
                                            103);
                                }
                            }

                            @Override
                            public void onLoginFail(String result) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        // Returns so the send screen is not opened twice, once now and once after
                        // login.
                        return;
                    }
                    
                    i = new Intent(getContext(), SendDanmakuActivity.class);
                    i.putExtra("timePoint", mVideoView.getCurrentPosition());
                    i.putExtra("vid", getmVidoId());
                    L.d("sendDanmu==", "curr=="+mVideoView.getCurrentPosition());
                    if (mVideoView.getActivity() instanceof VideoNewsPlayActivity) {
                        ((VideoNewsPlayActivity) mVideoView.getActivity()).startActivityForResult(i,
                                103);
                    }
                    // Hides the panels after launching the send screen.
                    onHide();
                } else {
                    Toast.makeText(getContext(), "正在加载弹幕中，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    private void showRateSwitcher() {
        // Opens the quality list anchored to the rate label, passing this controller's height.
        mRateSwitcher.showAsDropDown(mRateTextView, getHeight());
    }

    /**
     * 设置是否显示下载按钮
     */
    void setDownloadViewEnable(boolean enabled) {
        // Only enables or disables the button; its visibility is not changed.
        findViewById(R.id.iv_media_controller_download).setEnabled(enabled);
    }
}
