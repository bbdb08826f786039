/*
 * A red, rounded text badge attached to a target view. The constructor replaces the target in its
 * parent with a FrameLayout holding the target and then the badge, so FrameLayout gravity can pin
 * the badge to a corner. show and hide toggle its visibility, and setBadgePosition moves it.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge (a count or a word) worn by another view: the target is wrapped in a frame with the
 * badge at one of its corners. Hidden until show().
 */
public class CYouBadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	/** The corner radius (dip) of the badges' background. */
	public static int DEFAULT_CORNER_RADIUS_DIP = 8;

	public CYouBadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// 4 dip of side padding, converted to pixels for this screen.
		int pad = dip(4);
		setPadding(pad, 0, pad, 0);
		// This goes through the overridden setBackgroundColor, so the red is drawn as a rounded
		// shape.
		setBackgroundColor(Color.RED);
		setVisibility(View.GONE);
		// Without a target, or with one that has no ViewGroup parent, the badge is never added to
		// a layout and setBadgePosition returns early.
		if (target != null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			// The index and params are read before removal, so the frame takes the target's exact
			// slot and size in the parent.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			parent.addView(frame, index, params);
			// The target's original params went to the frame, so inside it the target wraps its
			// content.
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Added after the target, so the badge draws on top of it.
			frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setBadgePosition(POSITION_TOP_RIGHT);
	}

	/** One of the POSITION_ corners of the target. */
	public void setBadgePosition(int position) {
		// Only a badge placed in its frame has FrameLayout params; otherwise nothing happens.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		switch (position) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		// Any unknown value falls to top-right, as POSITION_TOP_RIGHT does.
		default:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		// Setting the params again requests a layout, so the new gravity applies.
		setLayoutParams(params);
	}

	/** The badge's colour, on a rounded background. */
	@Override
	public void setBackgroundColor(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(dip(DEFAULT_CORNER_RADIUS_DIP));
		// setBackgroundDrawable is the older name of setBackground.
		setBackgroundDrawable(shape);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip(int dip) {
		// The cast truncates the float: 8 dip at density 1.33 is 10.64, which gives 10 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
