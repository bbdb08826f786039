/*
 * Keeps a portrait and a landscape controller from the subclass, adds both to the view hidden, and
 * gives the one that matches the current orientation to setMediaController. The base class's
 * orientation callbacks call switchController, which swaps the controller only when another one is
 * due. Also owns a centered tip that shows the target time while a seek is dragged. Because the
 * init methods run during the base constructor, the subclass's obtain methods run before any
 * subclass constructor body and cannot rely on fields that body sets.
 */
package com.telnovel.game.view.media.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A video view with a portrait and a landscape controller: the one of the screen's orientation
 * is the active one. A view that keeps one controller (isAlwaysSingleController) uses the one of
 * its default orientation. A progress tip tells where a seek goes while it is dragged.
 */
public abstract class ControllerVideoView<T extends BaseMediaController> extends BaseVideoView {

	// Set from initControllerView and initProgressSlideView, which run inside BaseVideoView's
	// constructor: these fields take no initial values.
	private T mPortraitController;
	private T mLandscapeController;
	private TextView mProgressSlideTipView;

	public ControllerVideoView(Context context) {
		super(context);
	}

	public ControllerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract T obtainPortraitController();

	protected abstract T obtainLandscapeController();

	public T getPortraitController() {
		return mPortraitController;
	}

	public T getLandscapeController() {
		return mLandscapeController;
	}

	protected boolean isAlwaysSingleController() {
		return false;
	}

	protected boolean isDefaultOrientationPortrait() {
		return true;
	}

	private T controllerFor(boolean landscape) {
		if (isAlwaysSingleController()) {
			// In single-controller mode the requested orientation is ignored: with the default
			// portrait, the portrait controller is always used.
			landscape = !isDefaultOrientationPortrait();
		}
		return landscape ? mLandscapeController : mPortraitController;
	}

	@Override
	protected void initControllerView() {
		mPortraitController = obtainPortraitController();
		mLandscapeController = obtainLandscapeController();
		// Any orientation other than landscape counts as portrait.
		T active = controllerFor(mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE);
		for (T controller : java.util.Arrays.asList(mPortraitController, mLandscapeController)) {
			// A subclass may return null for either controller; nulls are skipped here, but the
			// active one may still be null when it is passed on.
			if (controller != null) {
				controller.setVideoView(this);
				// Both are added hidden.
				controller.setVisibility(GONE);
				addView(controller, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		setMediaController(active);
	}

	@Override
	protected void initProgressSlideView() {
		mProgressSlideTipView = new TextView(getContext());
		mProgressSlideTipView.setTextColor(Color.WHITE);
		// Black with alpha 0x99, so the video shows through.
		mProgressSlideTipView.setBackgroundColor(0x99000000);
		mProgressSlideTipView.setPadding(20, 10, 20, 10);
		mProgressSlideTipView.setVisibility(GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(mProgressSlideTipView, params);
	}

	/** progress: the share of the video the seek goes to; forward: the way it is dragged. */
	@Override
	public void updateProgressSlideTipView(float progress, boolean forward) {
		int duration = getDuration();
		// progress 0.25 on a 200000 ms video gives 50000 ms, shown with ">> " or "<< " before the
		// time and the whole length after the slash.
		mProgressSlideTipView.setText((forward ? ">> " : "<< ") + msToTimeStr((long) (progress * duration)) + "/"
				+ msToTimeStr(duration));
		mProgressSlideTipView.setVisibility(VISIBLE);
	}

	@Override
	public void hideProgressSlideTipView() {
		mProgressSlideTipView.setVisibility(GONE);
	}

	@Override
	protected void onScreenOrientationChangeToLandscape() {
		// The base class handles the change first, then the controller is swapped.
		super.onScreenOrientationChangeToLandscape();
		switchController(true);
	}

	@Override
	protected void onScreenOrientationChangeToPortrait() {
		super.onScreenOrientationChangeToPortrait();
		switchController(false);
	}

	private void switchController(boolean landscape) {
		T controller = controllerFor(landscape);
		// Skips setMediaController when the due controller is already the active one.
		if (controller != mController) {
			setMediaController(controller);
		}
	}
}
