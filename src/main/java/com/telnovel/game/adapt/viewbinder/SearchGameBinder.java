/*
 * Builds the row view for a game found by the gift search: a padded TextView, reused from the
 * recycled view when possible.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.GameSearchBean;

/**
 * Binds a game found by the gift search (nothing in this app lists them).
 */
public class SearchGameBinder {

	public View getSearchGameView(Context cxt, GameSearchBean gameModel, View convertView, int position) {
		// The recycled view is reused only when it is already a TextView, so the cast cannot fail.
		// Any other view is dropped and a new one is made.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		row.setText("");
		return row;
	}
}
