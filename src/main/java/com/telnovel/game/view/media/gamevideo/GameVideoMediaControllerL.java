/*
 * A video controller that wires the play, seek, download and display controls of its layout, and
 * adds back, orientation lock, favourite, playback-quality and danmaku controls. Clicks come
 * through onClick, which runs the base handler first and then acts on this layout's ids. The
 * mLocked and mCloseDanmu flags hold the lock and danmaku state between clicks. The quality popup
 * is created in initViews, so setVideoView, setM3U8List, setCurrentDisplayQuality and onHide
 * depend on initViews having run first.
 */
package com.telnovel.game.view.media.gamevideo;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.game.R;
import com.telnovel.game.SendDanmakuActivity;
import com.telnovel.game.UploadVideoPlayActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PPUtil;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UploadRequestHeader;
import com.telnovel.game.view.media.core.BaseVideoView;
import com.telnovel.game.view.media.core.RateSwitcherPopupWindow;

import java.util.ArrayList;

public class GameVideoMediaControllerL extends GameVideoMediaControllerAbs {

    /**
     * Drop-down list of quality choices. It gets the video view in setVideoView and the stream
     * list in setM3U8List, and is closed whenever the controls hide.
     */
    private RateSwitcherPopupWindow mRateSwitcher;
    private TextView mRateTextView;
    private ImageView mLockView;
    private ImageView mFavImageView;
    /**
     * When true, the back button clears the lock instead of toggling orientation, and the lock
     * icon shows the locked drawable.
     */
    private boolean mLocked = false;
    
    private ImageView mDanmuSwitcher;
    private ImageView mDanmuEdit;
    /**
     * True means danmaku is hidden. It starts false, so the first tap on the switch hides danmaku.
     */
    private boolean mCloseDanmu = false;
    
    public GameVideoMediaControllerL(Context context) {
        super(context);
    }

    public GameVideoMediaControllerL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameVideoMediaControllerL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These overrides give the base class the view ids and play/pause drawables that match the
     * layout returned by getContentView.
     */
    @Override
    protected int getStartViewResId() {
        return R.id.iv_media_controller_play;
    }

    @Override
    protected int getProgressViewResId() {
        return R.id.sb_media_controller_progress;
    }

    @Override
    protected int getDownloadViewResId() {
        return R.id.iv_media_controller_download;
    }

    @Override
    protected int getDisplayModeViewResId() {
        return R.id.iv_media_controller_display;
    }

    @Override
    protected TextView getTitleTextView() {
        return (TextView) findChildView(R.id.tv_media_controller_title);
    }

    @Override
    protected int getDurationTimeView() {
        return R.id.tv_media_controller_duration_time;
    }

    @Override
    protected int getCurrentTimeView() {
        return R.id.tv_media_controller_current_time;
    }

    @Override
    protected int getPlayButtonPlayResId() {
        return R.drawable.icon_media_play;
    }

    @Override
    protected int getPlayButtonPauseResId() {
        return R.drawable.icon_media_pause;
    }

    @Override
    protected int getContentView() {
        return R.layout.media_controller_game_video_l;
    }

    @Override
    protected void initViews() {
        super.initViews();

        findViewById(R.id.iv_media_controller_back).setOnClickListener(this);
        mFavImageView = (ImageView) findChildView(R.id.iv_media_controller_fav);
        mFavImageView.setOnClickListener(this);
        mLockView = (ImageView) findChildView(R.id.iv_media_controller_lock);
        mLockView.setOnClickListener(this);
        mRateTextView = (TextView) findChildView(R.id.tv_media_controller_rate);
        mRateTextView.setOnClickListener(this);
        // Created here and not in a constructor, so every method that touches mRateSwitcher needs
        // initViews to have run first.
        mRateSwitcher = new RateSwitcherPopupWindow(getContext());
        
        //弹幕发送
        mDanmuEdit = (ImageView) findChildView(R.id.imgv_danmu_edit);
        mDanmuEdit.setOnClickListener(this);
        mDanmuSwitcher = (ImageView) findChildView(R.id.imgv_danmu_switch);
        mDanmuSwitcher.setOnClickListener(this);
    }

    @Override
    public void setVideoView(BaseVideoView videoView) {
        super.setVideoView(videoView);
        // The popup is handed the same video view that this controller drives.
        mRateSwitcher.setVideoView(videoView);
    }

    @Override
    protected void setCurrentDisplayQuality(String qualityName, int qualityIndex) {
        // The label shows the quality name, and the index marks which entry the popup shows as
        // selected.
        mRateTextView.setText(qualityName);
        mRateSwitcher.setCurrentSelectedItem(qualityIndex);
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Closes the quality popup together with the controls so it is not left open on its own.
        mRateSwitcher.dismiss();
    }

    public void setM3U8List(ArrayList<M3u8> m3u8List) {
        mRateSwitcher.setM3U8List(m3u8List);
    }

    private void showRateSwitcher() {
        // The popup drops down from the rate label, and the controller's current height is passed
        // as the second argument.
        mRateSwitcher.showAsDropDown(mRateTextView, getHeight());
    }

    public void setHasFav(boolean hasFav) {
        // Only swaps the icon; the favourite state itself is not stored in this class.
        mFavImageView.setImageResource(hasFav ? R.drawable.icon_media_has_fav : R.drawable.icon_media_fav);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_media_controller_back:
                // When locked, switchLock(false, false) clears the flag and icon without touching
                // orientation settings, and unlockOrientation(true) is then called directly. When
                // not locked, back toggles the screen orientation.
                if (mLocked) {
                    switchLock(false, false);
                    mVideoView.unlockOrientation(true);
                } else {
                    mVideoView.switchScreenOrientation();
                }
                break;
            case R.id.iv_media_controller_lock:
                // Passing true makes switchLock also apply the change, so it locks to landscape or
                // unlocks orientation.
                switchLock(!mLocked, true);
                break;
            // The cast assumes the attached video view is a GameVideoView.
            case R.id.iv_media_controller_fav:
                ((GameVideoView)mVideoView).notifyFavButtonClickEvent();
                break;
            case R.id.tv_media_controller_rate:
                showRateSwitcher();
                break;
                
            //弹幕开关
            case R.id.imgv_danmu_switch:
                // The flag is flipped before it is applied. For example, false becomes true, which
                // hides danmaku and shows icon_danmu_open; the next tap shows danmaku and sets
                // icon_danmu_close.
                mCloseDanmu = !mCloseDanmu;
                if (mCloseDanmu == true) {
                	mVideoView.setDanmakuHide();
				} else {
					mVideoView.setDanmakuShow();
				}
                mDanmuSwitcher.setImageResource(mCloseDanmu ? R.drawable.icon_danmu_open : R.drawable.icon_danmu_close);
				break;
			//弹幕编辑
            case R.id.imgv_danmu_edit:
            	//统计
            	BIStatistics.setEvent("弹幕发送", null);
            	//判断网络
            	if (CheckNetWorkStatus.isNetworkAvailable(getContext())) {
            		//判断弹幕是否加载完毕
            		if (mVideoView.getDanmakuView()==null || mVideoView.getDanmakuView().isPrepared()==false) {
						// The checks run in a fixed order: record the statistic, check the
						// network, check that the danmaku view exists and is prepared, then check
						// the login. The return leaves onClick with nothing else done.
						Toast.makeText(getContext(), "正在加载弹幕中，请稍后再试", Toast.LENGTH_SHORT).show();
						return;
					}
            		
            		// When the user is not logged in, the editor opens only from onLoginSuccess
            		// after passport authentication.
            		if (!PPUtil.isLogined()) {
            			PPUtil.passportAuth(getContext(), new PPUtil.LoginCallback() {
							
							@Override
							public void onLoginSuccess(PPUserBean ppUserBean) {
								Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
								// The login is validated before the editor is opened.
								UploadRequestHeader.PPUserLoginValidate(getContext());
								//登录成功，跳转到编辑页
								Intent intent = new Intent(getContext(),SendDanmakuActivity.class);
		                		// The editor receives the current playback position as timePoint
		                		// and the video id as vid.
		                		intent.putExtra("timePoint", mVideoView.getCurrentPosition());
		                		intent.putExtra("vid", getmVidoId());
		                		// The editor is started for a result with request code 103 only
		                		// when the host activity is VideoPlayActivity or
		                		// UploadVideoPlayActivity; any other host opens nothing.
		                		if (mVideoView.getActivity() instanceof VideoPlayActivity) {
									((VideoPlayActivity)mVideoView.getActivity()).startActivityForResult(intent, 103);
								} else if (mVideoView.getActivity() instanceof UploadVideoPlayActivity) {
									((UploadVideoPlayActivity)mVideoView.getActivity()).startActivityForResult(intent, 103);
								}
							}
							
							// The failure and cancel callbacks are empty, so the click then has no
							// further effect.
							@Override
							public void onLoginFail(String errMsg) {
								
							}
							
							@Override
							public void onCancel() {

							}
						});
					}else {                		
                		//跳转到编辑页
                		Intent intent = new Intent(getContext(),SendDanmakuActivity.class);
                		intent.putExtra("timePoint", mVideoView.getCurrentPosition());
                		intent.putExtra("vid", getmVidoId());
                		if (mVideoView.getActivity() instanceof VideoPlayActivity) {
							((VideoPlayActivity)mVideoView.getActivity()).startActivityForResult(intent, 103);
						} else if (mVideoView.getActivity() instanceof UploadVideoPlayActivity) {
							((UploadVideoPlayActivity)mVideoView.getActivity()).startActivityForResult(intent, 103);
						}
                		// Hides the controls once the editor has been launched, and the onHide
                		// override also closes the quality popup.
                		onHide();
					}
				}else {
					// With no network, only the no_net message is shown.
					ToastUtil.showMessageText(getContext(), getContext().getString(R.string.no_net));
				}
				break;

            default:
                break;
        }
    }

    /**
     * Updates the flag and icon, and changes orientation settings only when asked. For example,
     * switchLock(true, true) from the lock button calls lockOrientationWithLandscape, while
     * switchLock(false, false) from the back button leaves orientation settings to the caller.
     */
    public void switchLock(boolean locked, boolean changeOrientationSettings) {
        L.i("BaseMediaController", "switchLock: " + locked + ", " + changeOrientationSettings);
        mLocked = locked;
        mLockView.setImageResource(locked ? R.drawable.icon_media_lock_selector : R.drawable.icon_media_unlock_selector);
        if (changeOrientationSettings) {
            if (locked) {
                mVideoView.lockOrientationWithLandscape();
            } else {
                mVideoView.unlockOrientation();
            }
        }
    }
}
