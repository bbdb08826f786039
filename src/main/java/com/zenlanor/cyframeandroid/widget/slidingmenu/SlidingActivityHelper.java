/*
 * Wraps an activity's content in a SlidingMenu inflated from a layout. The calls must come in
 * order. onCreate inflates the menu. registerAboveContentView and setBehindContentView, which
 * needs the menu, then record both views. onPostCreate then moves the content into the menu and
 * restores whether the menu was open. The remaining methods forward to the menu, so they can run
 * only after onCreate.
 */
package com.zenlanor.cyframeandroid.widget.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlanor.strategy.xyq.R;

/**
 * 为Activity接入侧滑菜单：onPostCreate时把Activity的内容视图放进SlidingMenu
 */
public class SlidingActivityHelper {

	/**
	 * Bundle key for the open flag, which onSaveInstanceState writes and onPostCreate reads.
	 */
	private static final String STATE_OPEN = "SlidingActivityHelper.open";

	private Activity mActivity;
	private SlidingMenu mSlidingMenu;
	private View mViewAbove;
	private View mViewBehind;
	private boolean mEnableSlide = false;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		mSlidingMenu = (SlidingMenu) LayoutInflater.from(mActivity).inflate(R.layout.slidingmenumain, null);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		if (mViewAbove == null || mViewBehind == null) {
			throw new IllegalStateException("Both setBehindContentView and setContentView must be called in onCreate");
		}
		// 打开标题栏滑动时整个窗口随菜单移动，否则只移动内容视图
		View content = mEnableSlide ? ((ViewGroup) mActivity.getWindow().getDecorView()).getChildAt(0) : mViewAbove;
		// The chosen view must already have a parent, for example after setContentView, because
		// the menu takes its place in that parent at full size.
		ViewGroup parent = (ViewGroup) content.getParent();
		parent.removeView(content);
		mSlidingMenu.setContent(content);
		parent.addView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// With no saved state, or with a saved false, the menu starts closed.
		if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_OPEN)) {
			mSlidingMenu.showMenu();
		}
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mEnableSlide = slidingActionBarEnabled;
	}

	public View findViewById(int id) {
		// Returns null until onCreate has inflated the menu. After that it searches only views
		// under the menu, which holds both the content and the menu views once onPostCreate has
		// run.
		return mSlidingMenu == null ? null : mSlidingMenu.findViewById(id);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_OPEN, mSlidingMenu.isMenuShowing());
	}

	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		mViewAbove = v;
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mViewBehind = view;
		mSlidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/**
	 * 菜单打开时返回键收起菜单
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Other keys, and back while the menu is closed, return false so the activity handles
		// them.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return false;
	}
}
