package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.App;

import java.util.ArrayList;

/**
 * Binds a recommended app: its name.
 */
public class AppListItemBinder {

	public View getAppListItemView(Context cxt, App app, View convertView, int position, ArrayList<String> appInfo, String posStr) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(cxt);
		row.setPadding(20, 20, 20, 20);
		row.setText(app.getName());
		return row;
	}
}
