/*
 * A vertical pair of a spinner and a white percent text; updateLoadingProgress drives both the
 * whole view's visibility and the text.
 */
package com.telnovel.game.view.media.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The player's loading sign: a spinner with the loading percent under it; it goes at 100.
 */
public class LoadingView extends LinearLayout {

	private final TextView mProgressText;
	private boolean mShowProgress = true;

	public LoadingView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		addView(new ProgressBar(context));
		mProgressText = new TextView(context);
		mProgressText.setTextColor(Color.WHITE);
		addView(mProgressText);
	}

	/** per: 0 to 100, or -1 for loading with no number. */
	public void updateLoadingProgress(int per) {
		// 100 and above hide the whole view; any lower value, -1 included, shows it.
		setVisibility(per >= 100 ? GONE : VISIBLE);
		mProgressText.setText(per >= 0 ? per + "%" : "");
		// The number is hidden for a negative value or after setShowProgress(false), which takes
		// effect only at the next update.
		mProgressText.setVisibility(mShowProgress && per >= 0 ? VISIBLE : GONE);
	}

	public void setShowProgress(boolean show) {
		mShowProgress = show;
	}
}
