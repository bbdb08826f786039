package com.telnovel.game.shouyougame.ui.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telnovel.game.R;
import com.telnovel.game.shouyougame.bean.DownloadModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.view.GlobalTitleView;
import com.zenlanor.fz.syframework.SYFrameworkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mobile games' download manager (游戏管理), from the personal centre or a push: the games'
 * package downloads (the framework's lists, those loading, then those downloaded), each with its
 * state, following the downloads as they change; a downloaded one installs when tapped.
 */
public class ManagerActivity extends Activity implements AdapterView.OnItemClickListener {

	private final List<DownloadModel> downloads = new ArrayList<DownloadModel>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private CyouSYFramework mSyFramework;
	private final Handler mDownloadMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			load();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_list);
		((GlobalTitleView) findViewById(R.id.download_title)).setTitle(getTitle().toString());
		ListView list = (ListView) findViewById(R.id.download_list);
		list.setEmptyView(findViewById(R.id.download_empty));
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "name", "state" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		mSyFramework = (CyouSYFramework) ((SYFrameworkApplication) getApplicationContext()).getSYFramework();
		mSyFramework.registerHandler(mDownloadMsgHandler);
		load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSyFramework.unregisterHandler(mDownloadMsgHandler);
	}

	private void load() {
		downloads.clear();
		downloads.addAll(mSyFramework.getDownloadCacheManager().getDownloadCacheList(DownloadModel.STATE_DOWNLOADING));
		downloads.addAll(mSyFramework.getDownloadCacheManager().getDownloadCacheList(DownloadModel.STATE_DOWNLOADED));
		rows.clear();
		for (DownloadModel download : downloads) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", download.getApp().getGameName());
			row.put("state", getString(download.getState() == DownloadModel.STATE_DOWNLOADED ? R.string.download_done_install
					: R.string.game_downloading));
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownloadModel download = downloads.get(position);
		if (download.getState() == DownloadModel.STATE_DOWNLOADED) {
			startActivity(download.getInstallIntent());
		}
	}
}
