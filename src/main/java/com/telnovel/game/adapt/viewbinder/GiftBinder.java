/*
 * Returns a padded TextView holding the gift's name, reusing convertView when it is a TextView;
 * position and requestType are not read.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.shouyounet.bean.GiftModel;

/**
 * Binds a gift row: the gift's name.
 */
public class GiftBinder {

	public View getGiftView(Context cxt, GiftModel giftModel, View convertView, int position, int requestType) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		row.setText(giftModel.getGiftName());
		return row;
	}
}
