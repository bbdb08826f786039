/*
 * Wires the controls that both game video controllers share, with the view and icon ids supplied
 * by each subclass. All taps come to one onClick and are told apart by id. The seek bar runs from
 * 0 to PROGRESS_MAX and is mapped to milliseconds through mDuration, which setDuration sets. The
 * bar follows playback through onUpdateProgress, and the video seeks only when a drag ends.
 */
package com.telnovel.game.view.media.gamevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnovel.game.view.media.core.BaseMediaController;
import com.telnovel.game.view.media.core.BaseVideoView;

/**
 * The controls both game video controllers share: play and pause, the progress bar with the
 * current and whole time, download, and the switch between portrait and full screen. Each
 * controller names its views and play icons.
 */
public abstract class GameVideoMediaControllerAbs extends BaseMediaController {

	/** The progress bar counts thousandths of the video. */
	private static final int PROGRESS_MAX = 1000;

	// Set from initViews, which runs inside BaseMediaController's constructor: no initial values.
	private ImageView mPlayButton;
	private SeekBar mProgressBar;
	private View mDownloadView;
	private TextView mDurationView;
	private TextView mCurrentTimeView;

	public GameVideoMediaControllerAbs(Context context) {
		super(context);
	}

	public GameVideoMediaControllerAbs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameVideoMediaControllerAbs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected abstract int getStartViewResId();

	protected abstract int getProgressViewResId();

	protected abstract int getDownloadViewResId();

	protected abstract int getDisplayModeViewResId();

	protected abstract int getDurationTimeView();

	protected abstract int getCurrentTimeView();

	protected abstract int getPlayButtonPlayResId();

	protected abstract int getPlayButtonPauseResId();

	@Override
	protected void initViews() {
		// Turns on the base class's auto-hide and periodic progress updates.
		setEnableAutoHideControloler(true);
		setEnableProgressUpdate(true);

		// Each id must exist in the controller's layout, or the listener call on the next line
		// fails.
		mPlayButton = findChildView(getStartViewResId());
		mPlayButton.setOnClickListener(this);
		mProgressBar = findChildView(getProgressViewResId());
		mProgressBar.setMax(PROGRESS_MAX);
		mProgressBar.setOnSeekBarChangeListener(this);
		mDownloadView = findChildView(getDownloadViewResId());
		mDownloadView.setOnClickListener(this);
		findViewById(getDisplayModeViewResId()).setOnClickListener(this);
		mDurationView = findChildView(getDurationTimeView());
		mCurrentTimeView = findChildView(getCurrentTimeView());
	}

	@Override
	public void onClick(View v) {
		// One listener serves every button, so the id picks the action.
		int id = v.getId();
		if (id == getStartViewResId()) {
			// The play icon changes in onStart and onPaused, not here.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				mVideoView.start();
			}
		} else if (id == getDownloadViewResId()) {
			((GameVideoView) mVideoView).notifyDownloadButtonClickEvent();
		} else if (id == getDisplayModeViewResId()) {
			mVideoView.switchScreenOrientation();
		}
	}

	void setDownloadViewEnable(boolean enable) {
		mDownloadView.setEnabled(enable);
	}

	@Override
	public void onStart() {
		super.onStart();
		mPlayButton.setImageResource(getPlayButtonPauseResId());
	}

	@Override
	public void onPaused() {
		super.onPaused();
		mPlayButton.setImageResource(getPlayButtonPlayResId());
	}

	@Override
	public void onCompletion() {
		super.onCompletion();
		mProgressBar.setProgress(0);
	}

	@Override
	public void setDuration(int duration) {
		super.setDuration(duration);
		// A negative duration is shown as 0.
		mDurationView.setText(BaseVideoView.msToTimeStr(Math.max(duration, 0)));
	}

	@Override
	public void onUpdateProgress() {
		// The long cast keeps the product from overflowing int: at 90000 ms of 180000, 1000 *
		// 90000 / 180000 gives 500.
		mProgressBar.setProgress((int) ((long) PROGRESS_MAX * Math.max(mVideoView.getCurrentPosition(), 0) / mDuration));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		super.onProgressChanged(seekBar, progress, fromUser);
		// Turns the bar value back into milliseconds: 500 of 1000 on a 180000 ms video shows 90000
		// ms.
		mCurrentTimeView.setText(BaseVideoView.msToTimeStr(progress * mDuration / PROGRESS_MAX));
	}

	@Override
	protected void onStopTouchSeekBar(SeekBar seekBar) {
		// Seeks only when the touch ends, so a drag updates just the time text.
		mVideoView.seekTo(seekBar.getProgress() * mDuration / PROGRESS_MAX);
	}
}
