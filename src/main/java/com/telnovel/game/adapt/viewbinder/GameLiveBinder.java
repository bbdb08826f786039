/*
 * Returns a padded TextView with empty text, reusing convertView when it is a TextView; the
 * constructor keeps nothing, and no field of the live info is read.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.GameLiveDetailInfo;

/**
 * Binds a live room row (nothing in this app lists them).
 */
public class GameLiveBinder {

	public GameLiveBinder(Context context) {
	}

	public View getGameLiveView(Context cxt, GameLiveDetailInfo liveInfo, View convertView, int position, int type) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		row.setText("");
		return row;
	}
}
