/*
 * Builds a headline row as a padded TextView, reusing a recycled TextView when one is passed in.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds a headline row (nothing in this app lists them).
 */
public class TopLineBinder {

	public View getItemView(Context cxt, ArrayList<? extends Object> itemObjs, View convertView, int position) {
		// Only a recycled TextView is reused. Any other view, or null, gets a new TextView for
		// this context.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		row.setText("");
		return row;
	}
}
