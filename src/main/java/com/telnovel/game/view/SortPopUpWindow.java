/*
 * A popup holding one TextView, shown as a drop-down under an anchor view whenever that view is
 * tapped.
 */
package com.telnovel.game.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 标题栏按钮的弹出窗：点击按钮时在其下方显示，内容为所属页面（菜单menuId）的标题
 */
public class SortPopUpWindow extends PopupWindow {

	private TextView mTitle;

	public SortPopUpWindow(Activity activity) {
		super(activity);
		mTitle = new TextView(activity);
		setContentView(mTitle);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches together with focus let a tap outside or the back key close the popup.
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void create(String menuId, View titleView, View anchor) {
		create(menuId, anchor);
	}

	public void create(String menuId, final View anchor) {
		// Replaces any click listener the anchor already had.
		anchor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens below the anchor's bottom-left corner.
				showAsDropDown(anchor);
			}
		});
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}
}
