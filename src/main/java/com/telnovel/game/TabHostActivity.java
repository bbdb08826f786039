/*
 * onCreate inflates tab_host, wires the empty view to reload, and builds the tabs at once when
 * prepare allows. Otherwise the subclass shows loading, reloads and calls initTabSpec later. Tabs
 * are equal-weight indicator views in mTabBar. setCurrentTab starts each tab's activity through
 * the LocalActivityManager under its id and swaps its decor view into mTabContent.
 */
package com.telnovel.game;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.telnovel.game.view.NormalEmptyView;

/**
 * A screen of tabs whose contents are screens (Intents, run by the LocalActivityManager), under a
 * title bar with the left and right buttons and the menu button till the tabs, which have their own, are built. The subclass says whether its tabs
 * can be built now (prepare), how to get what they need (reload, also on a tap on the error view)
 * and what each tab is; it hears each change of tab after the first.
 */
@SuppressWarnings("deprecation")
public abstract class TabHostActivity extends ActivityGroup implements TabHost.OnTabChangeListener {

	private LinearLayout mTabBar;
	private FrameLayout mTabContent;
	private NormalEmptyView mEmptyView;
	/**
	 * -1 means no tab is shown, so the first setCurrentTab always goes through.
	 */
	private int mCurrentTab = -1;
	/**
	 * Still false during the first build's default selection, so that tab is not reported to
	 * onTabChanged.
	 */
	private boolean mListening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_host);
		mTabBar = (LinearLayout) findViewById(R.id.tab_bar);
		mTabContent = (FrameLayout) findViewById(R.id.tab_content);
		mEmptyView = (NormalEmptyView) findViewById(R.id.tab_empty_view);
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		if (prepare()) {
			initTabSpec();
		}
	}

	/** True when the tabs can be built now. */
	protected abstract boolean prepare();

	/** Gets what the tabs need, then builds them (or shows the error view). */
	protected abstract void reload();

	protected void showLoadingView() {
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
	}

	protected void showErrorView() {
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_ERROR);
	}

	/** Builds the tabs and shows the default one; from then on each change is told to onTabChanged. */
	protected void initTabSpec() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Old indicators are removed so initTabSpec can run again after a reload without doubling
		// the tabs.
		mTabBar.removeAllViews();
		for (int i = 0; i < getTabItemCount(); i++) {
			View indicator = inflater.inflate(R.layout.tab_indicator, mTabBar, false);
			setTabItemTextView((TextView) indicator.findViewById(R.id.tab_text), i);
			final int index = i;
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share: with four tabs, a quarter of
			// the bar each.
			mTabBar.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Reset so the default tab is shown even when it equals the tab shown before a rebuild.
		mCurrentTab = -1;
		setCurrentTab(getDefalutTab());
		mListening = true;
		mEmptyView.setVisibility(View.GONE);
		// each tab's screen has its own title bar from now on
		findViewById(R.id.tab_title_bar).setVisibility(View.GONE);
	}

	/** Shows tab index: its screen started (or brought back) and its indicator selected. */
	public void setCurrentTab(int index) {
		// Ignores the tab already shown and any index out of range, which covers every index
		// before the tabs exist.
		if (index == mCurrentTab || index < 0 || index >= mTabBar.getChildCount()) {
			return;
		}
		View content = getLocalActivityManager().startActivity(getTabItemId(index), getTabItemIntent(index))
				.getDecorView();
		mTabContent.removeAllViews();
		// A view can have only one parent, so the decor view is detached from any earlier one
		// before addView; otherwise addView throws.
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		mTabContent.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < mTabBar.getChildCount(); i++) {
			// Only the chosen indicator is selected, which drives its selected look.
			mTabBar.getChildAt(i).setSelected(i == index);
		}
		mCurrentTab = index;
		if (mListening) {
			onTabChanged(getTabItemId(index));
		}
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}

	protected abstract void setTabItemTextView(TextView textView, int position);

	protected abstract String getTabItemId(int position);

	protected abstract Intent getTabItemIntent(int position);

	protected abstract int getTabItemCount();

	protected abstract int getDefalutTab();
}
