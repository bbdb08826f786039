// Stand-in for DanmakuFlameMaster's danmaku view (master.flame.danmaku; no registry serves it), the members
// the app calls: prepare() parses the danmakus, and the view is prepared once its surface exists; start(),
// pause() and resume() run the danmaku timer; each frame draws on the surface the danmakus whose time has come,
// crossing from right to left, unless hidden.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuSurfaceView extends SurfaceView implements SurfaceHolder.Callback, IDisplayer {

	private static final long FRAME_MS = 40;

	/**
	 * Frames run on the main thread here; DanmakuFlameMaster draws on a handler thread of its own.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final DanmakuTimer mTimer = new DanmakuTimer();
	private final Danmakus mDanmakus = new Danmakus();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DrawHandler.Callback mCallback;
	private DanmakuContext mConfig;
	private boolean mParsed, mSurface, mPrepared, mRunning, mShown = true;
	/** The uptime at which the danmaku time was 0, while running. */
	private long mBase;
	/** Danmakus that started before this time stay off the screen (cleared). */
	private long mClearedAt = -1;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			mTimer.update(SystemClock.uptimeMillis() - mBase);
			if (mCallback != null) {
				mCallback.updateTimer(mTimer);
			}
			drawFrame();
			mHandler.postDelayed(this, FRAME_MS);
		}
	};

	public DanmakuSurfaceView(Context context) {
		super(context);
		setZOrderMediaOverlay(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
	}

	public void setCallback(DrawHandler.Callback callback) {
		mCallback = callback;
	}

	/** The danmakus are drawn each frame; there is no cache to turn on. */
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	/** Parses the parser's danmakus; prepared once the surface exists too. */
	public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
		mConfig = config;
		mDanmakus.clear();
		// Parsing happens at once on the caller's thread here; DanmakuFlameMaster's prepare()
		// parses on its drawing thread.
		IDanmakus parsed = parser.setConfig(config).setDisplayer(this).setTimer(mTimer).getDanmakus();
		for (BaseDanmaku item : parsed.items()) {
			mDanmakus.addItem(item);
		}
		mParsed = true;
		checkPrepared();
	}

	private void checkPrepared() {
		if (mParsed && mSurface && !mPrepared) {
			mPrepared = true;
			if (mCallback != null) {
				mCallback.prepared();
			}
		}
	}

	public boolean isPrepared() {
		return mPrepared;
	}

	/** Runs the danmaku time from position (ms of the video). */
	public void start(long position) {
		mTimer.update(position);
		mClearedAt = -1;
		mRunning = false;
		resume();
	}

	public void pause() {
		if (mRunning) {
			mRunning = false;
			mHandler.removeCallbacks(mFrame);
			mTimer.update(SystemClock.uptimeMillis() - mBase);
		}
	}

	public void resume() {
		if (mPrepared && !mRunning) {
			mRunning = true;
			mBase = SystemClock.uptimeMillis() - mTimer.currMillisecond;
			mHandler.post(mFrame);
		}
	}

	public void show() {
		mShown = true;
		drawFrame();
	}

	public void hide() {
		mShown = false;
		drawFrame();
	}

	public long getCurrentTime() {
		return mRunning ? SystemClock.uptimeMillis() - mBase : mTimer.currMillisecond;
	}

	public void addDanmaku(BaseDanmaku item) {
		item.setTimer(mTimer);
		mDanmakus.addItem(item);
	}

	public void clearDanmakusOnScreen() {
		mClearedAt = getCurrentTime();
		drawFrame();
	}

	public void removeAllDanmakus() {
		mDanmakus.clear();
	}

	/** Stops and forgets the danmakus; prepare() starts again. */
	public void release() {
		pause();
		mDanmakus.clear();
		mParsed = false;
		mPrepared = false;
	}

	/** The danmakus on the screen now. */
	public IDanmakus getCurrentVisibleDanmakus() {
		Danmakus visible = new Danmakus();
		if (!mShown || !mPrepared) {
			return visible;
		}
		long now = getCurrentTime();
		for (BaseDanmaku item : mDanmakus.items()) {
			if (item.time > mClearedAt && item.time <= now && now < item.time + BaseDanmaku.DURATION) {
				visible.addItem(item);
			}
		}
		return visible;
	}

	@Override
	public float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	private void drawFrame() {
		Canvas canvas = mSurface ? getHolder().lockCanvas() : null;
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		long now = getCurrentTime();
		int lane = 0;
		for (BaseDanmaku item : getCurrentVisibleDanmakus().items()) {
			mPaint.setTextSize(item.textSize);
			float width = mPaint.measureText(item.text.toString()) + 2 * item.padding;
			float lineHeight = item.textSize + 2 * item.padding;
			int lanes = Math.max(1, (int) (getHeight() / Math.max(lineHeight, 1)));
			float x = getWidth() - (now - item.time) * (getWidth() + width) / BaseDanmaku.DURATION;
			// Lanes are handed out afresh each frame in list order, so a danmaku can change lane;
			// DanmakuFlameMaster keeps each one's place and avoids overlap.
			float y = (lane++ % lanes) * lineHeight;
			if (item.borderColor != 0) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(1);
				mPaint.setColor(item.borderColor);
				canvas.drawRect(x, y, x + width, y + lineHeight, mPaint);
			}
			float baseline = y + item.padding - mPaint.ascent();
			if (mConfig != null && mConfig.style == DanmakuContext.DANMAKU_STYLE_STROKEN) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(mConfig.strokeWidth);
				mPaint.setColor(Color.BLACK);
				canvas.drawText(item.text.toString(), x + item.padding, baseline, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(item.textColor);
			canvas.drawText(item.text.toString(), x + item.padding, baseline, mPaint);
		}
		getHolder().unlockCanvasAndPost(canvas);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurface = true;
		checkPrepared();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawFrame();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurface = false;
	}
}
