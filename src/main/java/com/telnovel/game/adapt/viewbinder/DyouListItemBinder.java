/*
 * Returns a padded TextView holding the game's name, reusing convertView when it is a TextView;
 * position and listOrMoreFragment are not read.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.GameDetail;

/**
 * Binds a row of the PC games list: the game's name.
 */
public class DyouListItemBinder {

	public View getDyouListItemView(Context cxt, GameDetail gameDetail, View convertView, int position, int listOrMoreFragment) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		row.setText(gameDetail.getGameName());
		return row;
	}
}
