/*
 * A FrameLayout holding two frames: the behind frame, hidden until opened, and the above frame
 * drawn over it. showMenu shows the behind frame and shifts the above frame sideways, and
 * showContent undoes both. mMenuShowing is shared with the above frame's touch handlers and
 * decides whether touches on the content are taken to close the menu.
 */
package com.zenlanor.cyframeandroid.widget.slidingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlanor.strategy.xyq.R;

/**
 * 侧滑菜单：内容视图（above）之下是菜单视图（behind）；打开菜单时内容向一侧移开菜单的宽度
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final FrameLayout mViewBehind;
	private final FrameLayout mViewAbove;
	private int mMode;
	private int mBehindWidth;
	private int mTouchModeAbove;
	private boolean mMenuShowing = false;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		mMode = ta.getInt(R.styleable.SlidingMenu_slidingmenu_mode, LEFT);
		// MATCH_PARENT (-1) is the default when the attribute is absent, and in that case showMenu
		// shifts the content by the whole layout's width.
		int behindWidth = ta.getDimensionPixelSize(R.styleable.SlidingMenu_behindWidth, LayoutParams.MATCH_PARENT);
		ta.recycle();
		mViewBehind = new FrameLayout(context);
		mViewBehind.setVisibility(View.INVISIBLE);
		addView(mViewBehind);
		// While the menu is shown, this frame intercepts every touch so the content's own views
		// receive none, and lifting the finger closes the menu.
		mViewAbove = new FrameLayout(context) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				// 菜单打开时点击内容区域收起菜单
				if (mMenuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
					showContent();
					return true;
				}
				return mMenuShowing;
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				// 拦截后的后续事件在此处理，抬起时收起菜单
				if (mMenuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
					showContent();
					return true;
				}
				// Returning true while the menu is shown keeps the rest of the gesture coming
				// here. Otherwise the frame behaves as a plain FrameLayout.
				return mMenuShowing || super.onTouchEvent(ev);
			}
		};
		addView(mViewAbove);
		// Runs after mMode is read, because the behind frame's gravity depends on it.
		setBehindWidth(behindWidth);
	}

	public void setContent(View view) {
		mViewAbove.removeAllViews();
		mViewAbove.addView(view);
	}

	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view);
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		mViewBehind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT,
				mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
	}

	/**
	 * 内容区域的滑动方式；本菜单不随手势滑开，只通过toggle等方法打开，各方式效果相同
	 */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		mViewBehind.setVisibility(View.VISIBLE);
		// Example: a behind width of 300 px in LEFT mode moves the content 300 px right, and in
		// RIGHT mode moves it to -300. A width that is not positive falls back to this layout's
		// own width.
		int offset = mBehindWidth > 0 ? mBehindWidth : getWidth();
		mViewAbove.setTranslationX(mMode == RIGHT ? -offset : offset);
	}

	public void showSecondaryMenu() {
		showMenu();
	}

	public void showContent() {
		mMenuShowing = false;
		mViewAbove.setTranslationX(0);
		mViewBehind.setVisibility(View.INVISIBLE);
	}
}
