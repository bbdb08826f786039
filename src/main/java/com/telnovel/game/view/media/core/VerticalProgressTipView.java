/*
 * Draws a dark gray bar and fills it with white from the bottom up to the share last passed to
 * setProgress.
 */
package com.telnovel.game.view.media.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical bar filled from the bottom to the given share (brightness or volume while sliding).
 */
public class VerticalProgressTipView extends View {

	private final Paint mPaint = new Paint();
	private float mPercent;

	public VerticalProgressTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** percent: 0 to 1; showing the bar. */
	public void setProgress(float percent) {
		// Out-of-range shares are clamped: 1.4 becomes 1 and -0.2 becomes 0.
		mPercent = Math.max(0f, Math.min(1f, percent));
		setVisibility(VISIBLE);
		// Shows the view and asks for a redraw with the new share.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The whole bar is painted gray first, then the filled part over it.
		mPaint.setColor(Color.DKGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(Color.WHITE);
		// With a height of 200 and a share of 0.25, the top edge is 150, so the bottom 50 px turn
		// white.
		canvas.drawRect(0, getHeight() * (1 - mPercent), getWidth(), getHeight(), mPaint);
	}
}
