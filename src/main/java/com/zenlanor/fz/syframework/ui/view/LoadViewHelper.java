/*
 * Adds the content view and then an empty TextView to a vertical container, both full size.
 * showContent makes exactly one of them visible.
 */
package com.zenlanor.fz.syframework.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SY framework (the maker's UI framework, written here from its callers): puts a fragment's content
 * view into its container, with a text shown in its place while there is nothing to show.
 */
public class LoadViewHelper {

	private final View mContentView;
	/**
	 * Protected and given no text here, so a subclass or caller sets what the empty state shows.
	 */
	protected final TextView mEmptyView;

	public LoadViewHelper(Context context, LinearLayout containerLayout, View contentView) {
		mContentView = contentView;
		mEmptyView = new TextView(context);
		mEmptyView.setGravity(Gravity.CENTER);
		containerLayout.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		containerLayout.addView(mEmptyView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the content when it has data, else the empty text. */
	public void showContent(boolean hasData) {
		// GONE rather than INVISIBLE, so the hidden view takes no space and the visible one fills
		// the container.
		mContentView.setVisibility(hasData ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
	}
}
