/*
 * Builds the row view for the gift search's "guess you like" list as a padded TextView, reusing a
 * recycled TextView.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.GiftSearchBean;

/**
 * Binds a row of the gift search's "guess you like" list (nothing in this app lists them).
 */
public class SearchLikeBinder {

	public View getSearchLikeView(Context cxt, GiftSearchBean likeModel, View convertView, int position) {
		// The instanceof check keeps the cast from failing. A recycled view of another type is
		// replaced by a fresh TextView.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		row.setText("");
		return row;
	}
}
