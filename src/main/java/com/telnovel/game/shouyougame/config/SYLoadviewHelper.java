package com.telnovel.game.shouyougame.config;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlanor.fz.syframework.ui.view.LoadViewHelper;

/**
 * The app's load view for the SY framework's fragments: its empty text from the app's strings.
 */
public class SYLoadviewHelper extends LoadViewHelper {

	public SYLoadviewHelper(Context context, LinearLayout containerLayout, View contentView) {
		super(context, containerLayout, contentView);
	}

	public void setEmptyTextRes(int resId) {
		mEmptyView.setText(resId);
	}
}
