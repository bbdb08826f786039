/*
 * Builds a fresh vertical item for an app with its icon, its name and an action label, ignoring
 * convertView and position. Whether the app counts as installed is fixed from the installed
 * package list when the view is built, and the click uses that value. The click logs an event
 * named posStr plus the app name, then either launches the package or starts a DownloadUtil
 * download.
 */
package com.telnovel.game.adapt.viewbinder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.bean.App;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.DownloadUtil;
import com.telnovel.game.view.ImageLoadView;
import com.zenlanor.fz.syframework.utils.ToolUtil;

import java.util.ArrayList;

/**
 * A recommended app: its icon and name; a tap opens it when it is installed (its package among
 * installed), else downloads it. A new view each time, since the caller adds every one to its grid.
 */
public class AppListItemBinder {

	public View getAppListItemView(final Context cxt, final App app, View convertView, int position,
			ArrayList<String> installed, final String posStr) {
		// A null installed list counts every app as not installed.
		final boolean isInstalled = installed != null && installed.contains(app.getPackageName());
		LinearLayout item = new LinearLayout(cxt);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER);
		ImageLoadView icon = new ImageLoadView(cxt);
		icon.loadImage(app.getIcon());
		// The 96 by 96 icon size is in pixels, as LayoutParams takes pixels.
		item.addView(icon, new LinearLayout.LayoutParams(96, 96));
		TextView name = new TextView(cxt);
		name.setText(app.getName());
		item.addView(name);
		TextView action = new TextView(cxt);
		action.setText(isInstalled ? "打开" : "下载");
		item.addView(action);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BIStatistics.setEvent(posStr + app.getName(), null);
				if (isInstalled) {
					ToolUtil.lanuchApk(cxt, app.getPackageName());
				} else {
					new DownloadUtil(cxt, app.getName(), app, app.getId(), app.getPackageName()).downloadFile();
				}
			}
		});
		return item;
	}
}
