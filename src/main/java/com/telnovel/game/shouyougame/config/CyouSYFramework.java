package com.telnovel.game.shouyougame.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.DownloadModel;

/**
 * The mobile-game framework's facade: the game packages it downloads and their states.
 */
public class CyouSYFramework {

	/** The downloads by type (2 game packages) and id (the package name's hash). */
	public static class DownloadCacheManager {
		private final SparseArray<SparseArray<DownloadModel>> mModels = new SparseArray<SparseArray<DownloadModel>>();

		public DownloadModel getDownloadModel(int type, int id) {
			SparseArray<DownloadModel> models = mModels.get(type);
			return models == null ? null : models.get(id);
		}

		void put(int type, int id, DownloadModel model) {
			if (mModels.get(type) == null) {
				mModels.put(type, new SparseArray<DownloadModel>());
			}
			mModels.get(type).put(id, model);
		}
	}

	private final DownloadCacheManager mDownloadCacheManager = new DownloadCacheManager();

	public DownloadCacheManager getDownloadCacheManager() {
		return mDownloadCacheManager;
	}

	/** Hands the game's package url to the system's downloader; the download counts as running (2). */
	public void handleAcceptDownloadTask(Context context, AppModel appModel) {
		mDownloadCacheManager.put(2, appModel.getPackageName().hashCode(), new DownloadModel(2));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appModel.getPackageUrl()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
