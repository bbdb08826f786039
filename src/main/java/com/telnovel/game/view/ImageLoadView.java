/*
 * Loads a url's bitmap through MainApplication.fb.loadBitmap on a shared pool of three background
 * threads, then posts it to the main thread. There the bitmap is applied only if its url is still
 * the view's latest request. If a load fails, one fallback to retryUrl follows, and the default
 * resource stays in view meanwhile.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnovel.game.MainApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An image view that shows its default picture, then the picture of a url, fetched in the
 * background through the app's image cache (MainApplication.fb).
 */
public class ImageLoadView extends ImageView {

	/**
	 * Shared by every instance: at most three loads run at once, and the rest queue.
	 */
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
	/**
	 * Posts results back to the UI thread, the only thread that may touch the view.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * 0 means no default picture, so the previous image stays until a new one arrives.
	 */
	private int mDefResId;
	private int mTargetWidth;
	private int mTargetHeight;
	/** The url asked for last; an older reply is dropped. */
	private String mUrl;

	public ImageLoadView(Context context) {
		super(context);
	}

	public ImageLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The picture shown before and instead of the url's. */
	public void setDefBitmapResID(int resId) {
		mDefResId = resId;
	}

	/** Decode the pictures at about this size. */
	public void setTargetWH(int width, int height) {
		mTargetWidth = width;
		mTargetHeight = height;
	}

	public void loadImage(String url) {
		loadImageRetry(url, null);
	}

	/** The picture of url, or of retryUrl when that can't be had; the default when neither. */
	public void loadImageRetry(final String url, final String retryUrl) {
		// Recorded first, so replies for any earlier url are dropped from now on.
		mUrl = url;
		if (mDefResId != 0) {
			setImageResource(mDefResId);
		}
		// An empty url skips the pool and tries retryUrl directly. Passing null as that call's
		// retry stops any further fallback.
		if (TextUtils.isEmpty(url)) {
			if (!TextUtils.isEmpty(retryUrl)) {
				loadImageRetry(retryUrl, null);
			}
			return;
		}
		// Copied to locals so the worker uses the size current when the load started; later
		// setTargetWH calls affect only later loads.
		final int width = mTargetWidth;
		final int height = mTargetHeight;
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = MainApplication.fb.loadBitmap(url, width, height);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// Drops replies the view no longer wants, such as those for a url it asked
						// for before a newer one.
						if (!url.equals(mUrl)) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (!TextUtils.isEmpty(retryUrl) && !retryUrl.equals(url)) {
							// The retry happens only for a different url and with null as its own
							// retry, so at most one fallback follows. If the bitmap is null and
							// there is no retry, the default stays shown.
							loadImageRetry(retryUrl, null);
						}
					}
				});
			}
		});
	}
}
