/*
 * Wraps a MediaPlayer in a SurfaceView. setVideoPath drops any previous player, makes a new one,
 * forwards each of its events to the single listener set for that kind, and prepares it
 * asynchronously. mPrepared is set by the prepared event and cleared by release; it gates start,
 * seek and every query, so before preparation they do nothing or return 0. The surface holder is
 * tracked from the surface callbacks and attached whichever comes first, the player or the
 * surface. Volume is stored so each new player starts with it, and onMeasure shrinks the view to
 * the video's aspect ratio once its size is known.
 */
package com.telnovel.game.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The player: a surface that plays a video address (an m3u8 stream or a local file) with
 * android.media.MediaPlayer and tells its listeners what happens. The loading percent is 0 while
 * the video loads or buffers and 100 once it plays. The pre-roll and pause ads come from an ad
 * service this app does not have: the ad settings and listeners are taken, and no ad is ever shown.
 */
public class CYouVideoView extends SurfaceView {

	/** The decoding scheme of android.media.MediaPlayer, the only one there is. */
	public static final int CYDecodingSchemeMediaPlayer = 1;

	/** Every ad position (pre-roll and pause). */
	public static final int CYAdAllYes = 0;

	/**
	 * A main-thread handler, used to report a failed setDataSource after setVideoPath has
	 * returned.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Callback> mCallbacks = new ArrayList<Callback>();
	private MediaPlayer mPlayer;
	/**
	 * True only between the prepared event and release; while it is true, mPlayer is non-null.
	 */
	private boolean mPrepared;
	private SurfaceHolder mHolder;
	/**
	 * 0 until the player reports a size; until then onMeasure uses the space given as is.
	 */
	private int mVideoWidth, mVideoHeight;
	/**
	 * Kept across players, so a setVolume made before setVideoPath still applies.
	 */
	private float mLeftVolume = 1f, mRightVolume = 1f;

	private OnPreparedListener mOnPrepared;
	private OnErrorListener mOnError;
	private OnBufferingUpdateListener mOnBufferingUpdate;
	private OnCompletionListener mOnCompletion;
	private OnInfoListener mOnInfo;
	private OnLoadingPerListener mOnLoadingPer;
	private OnSeekCompleteListener mOnSeekComplete;
	private OnVideoSizeChangedListener mOnVideoSizeChanged;

	public CYouVideoView(Context context) {
		super(context);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				// A player made before the surface existed gets its display here.
				if (mPlayer != null) {
					mPlayer.setDisplay(holder);
				}
				for (Callback callback : mCallbacks) {
					callback.viewCreated(CYouVideoView.this);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				for (Callback callback : mCallbacks) {
					callback.viewChanged(CYouVideoView.this, width, height);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Cleared so that a player made after this does not attach a destroyed surface.
				mHolder = null;
				if (mPlayer != null) {
					mPlayer.setDisplay(null);
				}
				for (Callback callback : mCallbacks) {
					callback.viewDestroyed(CYouVideoView.this);
				}
			}
		});
	}

	/** Starts loading the address; the prepared listener is told when it can play. */
	public void setVideoPath(String url, boolean isLive) {
		// Each call starts over: the old player is reset and released, and mPrepared is cleared,
		// before the new one is made.
		release();
		mPlayer = new MediaPlayer();
		// Inside these lambdas this is the view itself, not the player, so the listeners receive
		// the CYouVideoView.
		mPlayer.setOnPreparedListener(mp -> {
			mPrepared = true;
			if (mOnPrepared != null) {
				mOnPrepared.onPrepared(this);
			}
		});
		mPlayer.setOnErrorListener((mp, what, extra) -> {
			// Handled here, so that MediaPlayer does not report a completion after the error.
			if (mOnError != null) {
				mOnError.onError(this, what, extra);
			}
			return true;
		});
		mPlayer.setOnCompletionListener(mp -> {
			if (mOnCompletion != null) {
				mOnCompletion.onCompletion(this);
			}
		});
		mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
			if (mOnBufferingUpdate != null) {
				mOnBufferingUpdate.onBufferingUpdate(this, percent);
			}
		});
		mPlayer.setOnInfoListener((mp, what, extra) -> {
			// Buffering start and end drive the loading percent (0 and 100) before the info
			// listener sees the event. The listener's answer is returned, or false when there is
			// no listener.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				notifyLoadingPer(0);
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				notifyLoadingPer(100);
			}
			return mOnInfo != null && mOnInfo.onInfo(this, what, extra);
		});
		mPlayer.setOnSeekCompleteListener(mp -> {
			if (mOnSeekComplete != null) {
				mOnSeekComplete.onSeekComplete(this);
			}
		});
		mPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
			// The new size is stored before requestLayout so that the next onMeasure uses it.
			mVideoWidth = width;
			mVideoHeight = height;
			requestLayout();
			if (mOnVideoSizeChanged != null) {
				mOnVideoSizeChanged.onVideoSizeChanged(this, width, height);
			}
		});
		// Loading starts at 0 now and reaches 100 on start or at buffering end.
		notifyLoadingPer(0);
		try {
			mPlayer.setDataSource(url);
			mPlayer.setVolume(mLeftVolume, mRightVolume);
			if (mHolder != null) {
				mPlayer.setDisplay(mHolder);
			}
			mPlayer.prepareAsync();
		} catch (Exception e) {
			// Posted rather than called, so the error listener runs after setVideoPath returns,
			// with MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO as what and extra. The failed player
			// stays unprepared, so start and seekTo do nothing.
			mHandler.post(() -> {
				if (mOnError != null) {
					mOnError.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
				}
			});
		}
	}

	private void notifyLoadingPer(int per) {
		if (mOnLoadingPer != null) {
			mOnLoadingPer.onLoadingPer(this, per);
		}
	}

	public void start() {
		if (mPrepared) {
			mPlayer.start();
			// Reports 100 because playback has started. A start before preparation is ignored and
			// has to be repeated once the prepared listener fires.
			notifyLoadingPer(100);
		}
	}

	public void pause() {
		if (isPlaying()) {
			mPlayer.pause();
		}
	}

	public void seekTo(int ms) {
		if (mPrepared) {
			mPlayer.seekTo(ms);
		}
	}

	public void stopPlayback() {
		release();
	}

	private void release() {
		if (mPlayer != null) {
			// reset then release frees the player's resources; the field is cleared so later calls
			// see no player.
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	/** Position in ms; 0 before the video is prepared. */
	public int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	/** Length in ms; 0 before the video is prepared. */
	public int getDuration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	public boolean canPause() {
		return mPrepared;
	}

	public void setVolume(float left, float right) {
		mLeftVolume = left;
		mRightVolume = right;
		if (mPlayer != null) {
			mPlayer.setVolume(left, right);
		}
	}

	/** MediaPlayer is the only decoding scheme. */
	public void setDecodingScheme(int scheme) {
	}

	/**
	 * getDefaultSize gives the offered size for exact or at-most specs and the video size for
	 * unspecified ones. The ratio step below then shrinks one side.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The video keeps its aspect ratio inside the space given.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// Ratios are compared by cross-multiplying. For example, a 1920x1080 video in a
			// 1080x1920 space gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607
			// and width stays 1080. A narrower video fits the height instead.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void addCallback(Callback callback) {
		// Every added callback is kept and called in order; the same one added twice is called
		// twice.
		mCallbacks.add(callback);
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		// There is one listener per kind: a new one replaces the last, and null turns the event
		// off.
		mOnPrepared = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnError = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdate = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletion = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		mOnInfo = l;
	}

	public void setOnLoadingPerListener(OnLoadingPerListener l) {
		mOnLoadingPer = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		mOnSeekComplete = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnVideoSizeChanged = l;
	}

	// The ad service's settings and listeners: no ad is shown, so none of them is ever called.

	public void setAdUrl(int adType, String url) {
	}

	public void setStartAdEnabled(boolean enabled) {
	}

	public void setPauseAdEnabled(boolean enabled) {
	}

	public void startStartAd() {
	}

	public void pauseStartAd() {
	}

	public boolean isStartAdShown() {
		return false;
	}

	public void setZoomButtonVisibility(boolean visible) {
	}

	public void setOnZoomButtonClickListener(OnClickListener l) {
	}

	public void setOnStartAdStartToPlayListener(OnStartAdStartToPlayListener l) {
	}

	public void setOnStartAdCompletionListener(OnStartAdCompletionListener l) {
	}

	public void setOnStartAdEventsListener(OnStartAdEventsListener l) {
	}

	public void setOnPauseAdEventsListener(OnPauseAdEventsListener l) {
	}

	public void setOnPauseAdShownListener(OnPauseAdShownListener l) {
	}

	public void setOnPauseAdGoneListener(OnPauseAdGoneListener l) {
	}

	public interface OnPreparedListener {
		void onPrepared(CYouVideoView view);
	}

	public interface OnErrorListener {
		boolean onError(CYouVideoView view, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(CYouVideoView view, int per);
	}

	public interface OnCompletionListener {
		void onCompletion(CYouVideoView view);
	}

	public interface OnInfoListener {
		boolean onInfo(CYouVideoView view, int what, int extra);
	}

	public interface OnLoadingPerListener {
		void onLoadingPer(CYouVideoView view, int per);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(CYouVideoView view);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(CYouVideoView view, int width, int height);
	}

	public interface OnStartAdStartToPlayListener {
		void onStartAdStartToPlay(CYouVideoView view, int type, String desc);
	}

	public interface OnStartAdCompletionListener {
		void onStartAdCompletion(CYouVideoView view);
	}

	public interface OnStartAdEventsListener {
		void onStartAdEvents(CYouVideoView view, int type, String url, String title, String desc, String iconUrl,
				String bundleId, int appSize);
	}

	public interface OnPauseAdEventsListener {
		void onPauseAdEvents(CYouVideoView view, int type, String url, String title, String desc, String iconUrl,
				String bundleId, int appSize);
	}

	public interface OnPauseAdShownListener {
		void OnPauseAdShown(CYouVideoView view, int type, String desc);
	}

	public interface OnPauseAdGoneListener {
		void OnPauseAdGone(CYouVideoView view);
	}

	/** The surface the video is shown on. */
	public interface Callback {
		void viewCreated(CYouVideoView view);

		void viewChanged(CYouVideoView view, int width, int height);

		void viewDestroyed(CYouVideoView view);
	}
}
