/*
 * Builds a headline-page entry button as a padded TextView, reusing the recycled view when it is a
 * TextView.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.topline.adapt.TopLineEntry;

/**
 * Binds an entry button of the headline page (nothing in this app lists them).
 */
public class TopLineEntryBinder {

	public View getItemView(Context cxt, TopLineEntry entry, View convertView, int position) {
		// The instanceof test also covers a null convertView, because null is never an instance.
		// In that case a new TextView is created.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		row.setText("");
		return row;
	}
}
