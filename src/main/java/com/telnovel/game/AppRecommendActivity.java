/*
 * Lists recommended apps in a grid. The installed, non-system package names are read once, and the
 * app list request fills the grid from cache and again from the network. Each cell is built by the
 * shared view binder with that installed list. The adapter always reads the apps field, so
 * replacing the field in show is enough to refresh.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.telnovel.game.adapt.viewbinder.ViewBinder;
import com.telnovel.game.bean.App;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.AppListParser;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;

import java.util.ArrayList;

/**
 * All the recommended apps (精选应用, the personal centre's "more"), from the centre's request, each
 * shown as the centre shows it: a tap opens an installed one, else downloads it.
 */
public class AppRecommendActivity extends Activity {

	private ArrayList<App> apps = new ArrayList<App>();
	private ArrayList<String> installed;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		((GlobalTitleView) findViewById(R.id.global_title)).setTitle(getTitle().toString());
		// A snapshot taken at creation, so an app installed while this screen is open is not seen
		// until the screen is opened again.
		installed = new ArrayList<String>(PhoneUtils.getPackageNameAndRemoveSystem(this));
		adapter = new BaseAdapter() {
			public int getCount() {
				return apps.size();
			}

			public App getItem(int position) {
				return apps.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return ViewBinder.getAppListItemView(AppRecommendActivity.this, apps.get(position), convertView, position,
						installed, "精选应用/");
			}
		};
		((GridView) findViewById(R.id.app_recommend_grid)).setAdapter(adapter);
		RequestManager.getInstance(this).requestData(RequestBuilder.requestGetApp("{\"ts\":\"0\"}"),
				new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						show(content);
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						// A failed request only toasts, and a list already shown from cache stays.
						UIHelper.toast(AppRecommendActivity.this, error);
					}

					@Override
					public void onCacheLoaded(String content) {
						show(content);
					}
				}, 500);
	}

	private void show(String content) {
		// Replaces rather than appends, so whichever of cache or network answers last is what the
		// grid shows.
		apps = AppListParser.parseToAppList(content);
		adapter.notifyDataSetChanged();
	}
}
