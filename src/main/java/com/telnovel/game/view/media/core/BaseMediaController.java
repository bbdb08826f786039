/*
 * Abstract base for video controller overlays: a subclass supplies the layout and optional
 * brightness, volume and title views, and this class handles timing. A Handler bound to the
 * constructing thread's Looper runs three timed messages: a progress tick that reschedules itself
 * every 500 ms, an auto-hide of the controller, and a 1 s hide of the brightness and volume tips.
 * The host activity calls onStart and onPaused, and setVideoView must be called before show, hide
 * or any seek-bar event, since those use mVideoView. Seek-bar dragging sets manualChangeProgress,
 * which stops automatic progress updates until the drag ends.
 */
package com.telnovel.game.view.media.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnovel.game.R;
import com.telnovel.game.util.L;

/**
 * 
 * 媒体控制器基类
 * 
 */
public abstract class BaseMediaController extends FrameLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener  {

	protected static final String TAG = "BaseMediaController";

	/**
	 * Message codes for mHandler; each is removed before it is sent again, so at most one of each
	 * is pending.
	 */
	private static final int MSG_UPDATE_PROGRESS = 1;
	private static final int MSG_HIDE_CONTROLLER = 2;
	private static final int MSG_HIDE_BRIGHTVIEW_VOLUMEVIEW = 3;
	
	/**
	 * 进度条进度更新的间隔时间 单位 ms
	 */
	private static final int DELAY_TIME_UPDATE_PROGRESS = 500;

	/**
	 * Tips hide 1 s after the last brightness or volume slide, because each slide restarts this
	 * timer.
	 */
	private static final int DELAY_TIME_HIDE_BRIGHTVIEW_VOLUMEVIEW = 1000;

	/**
	 * 控制器自动隐藏的延迟时间 单位 ms
	 */
	private static int DELAY_TIME_HIDE_CONTROLLER = 5000;

	/**
	 * 是否显示控制器
	 */
	private boolean shown = true;

	/**
	 * 主要跟是否需要计算进度有关
	 */
	private boolean mEnableProgressUpdate = false;

	/**
	 * 主要跟是否需要自动隐藏控制器有关
	 */
	private boolean mEnableAutoHideController = false;

	/**
	 * 跟切换Activity时是否需要恢复控制器的显示有关
	 */
	private boolean mNeedAutoShowWhenChangeActivate = false;

	/**
	 * 总时长 单位ms
	 */
	protected long mDuration;
	
	/**
	 * 视频ID
	 */
	protected long mVidoId;

	/**
	 * 手动更新进度，不再自动更新进度
	 */
	private boolean manualChangeProgress = false;

	/**
	 * 亮度条
	 */
	private VerticalProgressTipView mBrightView;

	/**
	 * 音量条
	 */
	private VerticalProgressTipView mVolumeView;

	private TextView mTitleTextView;

	/**
	 * Activity上播放的View
	 */
	protected BaseVideoView mVideoView;

	/**
	 * The progress message re-posts itself on every tick, so the loop runs until something calls
	 * removeMessages (onPaused, show or hide).
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_PROGRESS:
				updateProgress();
				sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS,
						DELAY_TIME_UPDATE_PROGRESS);
				break;

			case MSG_HIDE_CONTROLLER:
				// The video view can veto the auto-hide, for example while it must keep the
				// controller on screen.
				if (mVideoView.canSwitchControllerDisplayStatus()) {
					hide();
				}
				break;

			case MSG_HIDE_BRIGHTVIEW_VOLUMEVIEW:
				if (mBrightView != null) {
					mBrightView.setVisibility(View.GONE);
				}
				if (mVolumeView != null) {
					mVolumeView.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Last seek-bar position, kept so onProgressChanged can tell if the user is dragging forward
	 * or back.
	 */
	private int mLastProgress;

	public BaseMediaController(Context context) {
		this(context, null);
	}

	public BaseMediaController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseMediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Runs inside the superclass constructor, so subclass overrides of getContentView and
		// initViews run before the subclass's own field initializers.
		View v = inflate(getContext(), getContentView(), null);
		addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// The tip views start hidden; they are shown only through their own setProgress calls.
		mBrightView = getBrightView();
		if (mBrightView != null) {
			mBrightView.setVisibility(View.GONE);
		}
		mVolumeView = getVolumeView();
		if (mVolumeView != null) {
			mVolumeView.setVisibility(View.GONE);
		}
		mTitleTextView = getTitleTextView();

		initViews();
	}

	public void setVideoView(BaseVideoView videoView) {
		mVideoView = videoView;
	}
	
	public long getmVidoId() {
		return mVidoId;
	}

	public void setmVidoId(long mVidoId) {
		this.mVidoId = mVidoId;
	}

	protected abstract int getContentView();

	protected abstract void initViews();

	protected void setDelayTimeHideController(int ms) {
		// The delay is a static field, so this changes the auto-hide delay for every controller
		// instance, not just this one.
		DELAY_TIME_HIDE_CONTROLLER = ms;
	}

	protected void setEnableProgressUpdate(boolean value) {
		mEnableProgressUpdate = value;
	}

	protected void setEnableAutoHideControloler(boolean value) {
		mEnableAutoHideController = value;
	}

	public boolean isAutoHideController() {
		return mEnableAutoHideController;
	}

	public boolean isProgressUpdate() {
		return mEnableProgressUpdate;
	}

	protected void setNeedAutoShowWhenChangeActivate(boolean value) {
		mNeedAutoShowWhenChangeActivate = value;
	}

	public boolean isNeedAutoShowWhenChangedActivate() {
		return mNeedAutoShowWhenChangeActivate;
	}

	public void setTitle(CharSequence content) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(content);
			L.i(TAG, mTitleTextView.getText().toString());
		}
	}

	/**
	 * Indexes the rate_name resource; an index out of range is ignored, e.g. with three names an
	 * index of 3 or -1 changes nothing.
	 */
	public void setCurrentQualityIndex(int index) {
		String[] rateName = getResources().getStringArray(R.array.rate_name);
		if (index >= 0 && index < rateName.length) {
			setCurrentDisplayQuality(rateName[index], index);
		}
	}

	protected VerticalProgressTipView getBrightView() {
		return null;
	}

	protected VerticalProgressTipView getVolumeView() {
		return null;
	}

	protected void setCurrentDisplayQuality(String string, int index) {
	}

	protected TextView getTitleTextView() {
		return null;
	}

	protected <T extends View> T findChildView(int id) {
		return (T) findViewById(id);
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	/**
	 * Removes any pending tick first, so only one self-rescheduling loop runs; two loops would
	 * update progress twice as often.
	 */
	public final void forceStartUpdateProgress() {
		if (mHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		}
		mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
	}

	/**
	 * 当Controller所在的Activity显示时调用 重置多个信息，开始显示Controller
	 */
	public void onStart() {
		// Each loop is restarted only if the subclass enabled it; the hide timer starts the full
		// delay again.
		if (mEnableProgressUpdate) {
			if (mHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
				mHandler.removeMessages(MSG_UPDATE_PROGRESS);
			}
			mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		}

		if (mEnableAutoHideController) {
			if (mHandler.hasMessages(MSG_HIDE_CONTROLLER)) {
				mHandler.removeMessages(MSG_HIDE_CONTROLLER);
			}
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
					DELAY_TIME_HIDE_CONTROLLER);
		}
	}

	/**
	 * 当Controller所在的Activity暂停时调用 停止进度更新
	 */
	public void onPaused() {
		/* 停止进度更新的 */
		if (mHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		}
	}

	/**
	 * 显示Controller
	 */
	public final void show() {
		L.i(TAG, "show");
		this.shown = true;
		onShow();

		if (mHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		}
		// The progress loop restarts only while the video is playing, so a paused video shows a
		// still position.
		if (mEnableProgressUpdate) {
			if (mVideoView.isPlaying()) {
				mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		}

		if (mHandler.hasMessages(MSG_HIDE_CONTROLLER)) {
			mHandler.removeMessages(MSG_HIDE_CONTROLLER);
		}
		if (mEnableAutoHideController) {
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
					DELAY_TIME_HIDE_CONTROLLER);
		}
	}

	protected void onShow() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * 重置隐藏控制器时间
	 */
	protected void resetDelayToHide() {
		if (mHandler.hasMessages(MSG_HIDE_CONTROLLER)) {
			mHandler.removeMessages(MSG_HIDE_CONTROLLER);
		}
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
				DELAY_TIME_HIDE_CONTROLLER);
	}

	public final void hide() {
		L.i(TAG, "hide");
		this.shown = false;
		onHide();

		// Stops the progress loop; a hide message already pending is left in place.
		if (mHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
			mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		}
		/* 隐藏进度条提示框 */
		mVideoView.hideProgressSlideTipView();
	}

	protected void onHide() {
		setVisibility(View.GONE);
	}

	/**
	 * Returns the controller's own show flag, not the View visibility chain, so callers see the
	 * state set by show and hide.
	 */
	@Override
	public boolean isShown() {
		return this.shown;
	}

	public void manualChangeProgress(float percent) {
		// Stops automatic progress updates while a gesture changes the position, and cancels
		// auto-hide so the controller stays up during the gesture.
		manualChangeProgress = true;
		if (mHandler.hasMessages(MSG_HIDE_CONTROLLER)) {
			mHandler.removeMessages(MSG_HIDE_CONTROLLER);
		}
	}

	public void finishManualChangeProgress(float newPercent) {
		manualChangeProgress = false;
	}

	public final void updateProgress() {
		// Skips updates during a manual drag and before a positive duration has been set with
		// setDuration.
		if (!manualChangeProgress && mDuration > 0) {
			onUpdateProgress();
		}
	}

	public void onSlideChangeBrightness(float percent) {
		// Only one tip is visible at a time: showing brightness hides volume, and the shared timer
		// then hides both.
		if (mBrightView != null) {
			if (mHandler.hasMessages(MSG_HIDE_BRIGHTVIEW_VOLUMEVIEW)) {
				mHandler.removeMessages(MSG_HIDE_BRIGHTVIEW_VOLUMEVIEW);
			}
			mBrightView.setProgress(percent);
			if (mVolumeView != null) {
				mVolumeView.setVisibility(View.GONE);
			}
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_BRIGHTVIEW_VOLUMEVIEW,
					DELAY_TIME_HIDE_BRIGHTVIEW_VOLUMEVIEW);
		}
	}

	public void onSlideChangeVolume(float percent) {
		if (mVolumeView != null) {
			if (mHandler.hasMessages(MSG_HIDE_BRIGHTVIEW_VOLUMEVIEW)) {
				mHandler.removeMessages(MSG_HIDE_BRIGHTVIEW_VOLUMEVIEW);
			}
			mVolumeView.setProgress(percent);
			if (mBrightView != null) {
				mBrightView.setVisibility(View.GONE);
			}
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_BRIGHTVIEW_VOLUMEVIEW,
					DELAY_TIME_HIDE_BRIGHTVIEW_VOLUMEVIEW);
		}
	}

	public void onSlideChangeProgress(float percent) {
	}

	public void onUpdateProgress() {
	}

	/**
	 * Completion and error both just stop the progress loop, as onPaused does.
	 */
	public void onCompletion() {
		onPaused();
	}

	public void onError() {
		onPaused();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			if (mEnableProgressUpdate) {
				// Turns the position into a fraction of the maximum and a direction, e.g. progress
				// 30 of max 100 after 20 gives 0.3f and forward = true.
				mVideoView.updateProgressSlideTipView(1.0f * progress
						/ seekBar.getMax(), progress > mLastProgress);
			}
		}
		mLastProgress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		manualChangeProgress = true;
		if (mHandler.hasMessages(MSG_HIDE_CONTROLLER)) {
			mHandler.removeMessages(MSG_HIDE_CONTROLLER);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		manualChangeProgress = false;
		// With no duration known, the drag end only clears the manual flag; the seek, the
		// restarted updates and the new hide timer all need a duration.
		if (mDuration > 0) {
			onStopTouchSeekBar(seekBar);
			if (mHandler.hasMessages(MSG_UPDATE_PROGRESS)) {
				mHandler.removeMessages(MSG_UPDATE_PROGRESS);
			}
			mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

			if (mHandler.hasMessages(MSG_HIDE_CONTROLLER)) {
				mHandler.removeMessages(MSG_HIDE_CONTROLLER);
			}
			// The hide timer restarts only when auto-hide is on and the static delay is not
			// negative.
			if (mEnableAutoHideController && DELAY_TIME_HIDE_CONTROLLER >= 0) {
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER,
						DELAY_TIME_HIDE_CONTROLLER);
			}
			/* 隐藏进度条提示框 */
			mVideoView.hideProgressSlideTipView();
		}
	}

	protected void onStopTouchSeekBar(SeekBar seekBar) {
	}

	/**
	 * In landscape, back switches the video to portrait and returns false so the caller does not
	 * treat it as a normal back; in portrait it returns true.
	 */
	protected boolean checkIfBackCanWork() {
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mVideoView.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
			return false;
		}
		return true;
	}
}
