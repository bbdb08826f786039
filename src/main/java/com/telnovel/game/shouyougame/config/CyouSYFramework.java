package com.telnovel.game.shouyougame.config;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.net.WebService;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.DownloadModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mobile-game (SY) framework of the app (MainApplication.getSYFramework()): the games' downloads
 * and the local game cache. The handlers registered with it get a message (what: the download's
 * state) whenever a download changes.
 */
public class CyouSYFramework {

	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	private final DownloadCacheManager downloadCacheManager = new DownloadCacheManager();
	private final LocalCacheManager localCacheManager = new LocalCacheManager();

	public void registerHandler(Handler handler) {
		handlers.add(handler);
	}

	public void unregisterHandler(Handler handler) {
		handlers.remove(handler);
	}

	public DownloadCacheManager getDownloadCacheManager() {
		return downloadCacheManager;
	}

	public LocalCacheManager getLocalCacheManager() {
		return localCacheManager;
	}

	/**
	 * Downloads the game's package into 17173/game/ on the external storage: in the list of downloads
	 * (2) while it loads, in the list of downloaded games (3) once it is whole, dropped when it fails;
	 * the download is returned.
	 */
	public DownloadModel handleAcceptDownloadTask(Context context, AppModel app) {
		File file = new File(Environment.getExternalStorageDirectory(), "17173/game/" + app.getPackageName() + ".apk");
		file.getParentFile().mkdirs();
		final DownloadModel model = new DownloadModel(app, file);
		downloadCacheManager.downloading.add(model);
		notifyHandlers(model);
		WebService.requestGet(app.getPackageUrl(), new DownloadHttpResponseHandler(file) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				model.setState(DownloadModel.STATE_DOWNLOADED);
				downloadCacheManager.downloading.remove(model);
				downloadCacheManager.downloaded.add(model);
				notifyHandlers(model);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				getFile().delete();
				downloadCacheManager.downloading.remove(model);
				notifyHandlers(model);
			}
		});
		return model;
	}

	private void notifyHandlers(DownloadModel model) {
		for (Handler handler : handlers) {
			handler.sendEmptyMessage(model.getState());
		}
	}

	/** The games' downloads: list 2 the ones loading, list 3 the ones downloaded. */
	public static class DownloadCacheManager {
		private final List<DownloadModel> downloading = new CopyOnWriteArrayList<DownloadModel>();
		private final List<DownloadModel> downloaded = new CopyOnWriteArrayList<DownloadModel>();

		public List<DownloadModel> getDownloadCacheList(int list) {
			return new ArrayList<DownloadModel>(list == DownloadModel.STATE_DOWNLOADED ? downloaded : downloading);
		}

		/** The download id in the list, null when it is not there. */
		public DownloadModel getDownloadModel(int list, int id) {
			for (DownloadModel model : getDownloadCacheList(list)) {
				if (model.getId() == id) {
					return model;
				}
			}
			return null;
		}
	}

	/** The games known on the device: those with a newer version to update to. */
	public static class LocalCacheManager {
		private final List<AppModel> updateGames = new CopyOnWriteArrayList<AppModel>();

		public List<AppModel> getUpdateGameListCache() {
			return new ArrayList<AppModel>(updateGames);
		}
	}
}
