/*
 * Shows a confirm dialog for downloading the app or game carried in the launching intent.
 * Accepting registers a handler with the framework, starts the framework's download and swaps the
 * confirm dialog for a progress dialog. Each message the framework sends to that handler is
 * checked against the DownloadModel returned when the download started. A finished download is
 * installed, or deleted when it is a version update that fails the signature check. A download no
 * longer listed as downloading counts as failed. Every path ends in finish(), and onDestroy
 * unregisters the handler and dismisses whichever dialog mDialog holds then.
 */
package com.telnovel.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.DownloadModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.UIHelper;
import com.zenlanor.fz.syframework.SYFrameworkApplication;

/**
 * The offer to download a pushed game or the app's new version (app_version), the package in
 * MobileGameModel: accepted, the framework downloads it (it shows in the game manager meanwhile)
 * and, once whole, it is installed; refused, the screen closes.
 */
public class TranslucentDialogActivity extends Activity implements DialogUtil.CustomDialogCallBack {

	private AppModel appModel;
	private String appVersion;
	private CyouSYFramework mSyFramework;
	private DownloadModel mDownload;
	/**
	 * Holds the confirm dialog first and, after OkClick, the progress dialog, so onDestroy
	 * dismisses only the current one.
	 */
	private Dialog mDialog;
	private final Handler mDownloadMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are not told apart by their contents: each one re-reads this download's
			// state. An empty appVersion means a pushed game, which skips the signature check.
			if (mDownload.getState() == DownloadModel.STATE_DOWNLOADED) {
				// the app's new version is installed, as the update check installs it, only when signed like the app
				if (TextUtils.isEmpty(appVersion) || MainActivityNew.isSignedLikeThisApp(TranslucentDialogActivity.this, mDownload.getFile())) {
					startActivity(mDownload.getInstallIntent());
				} else {
					mDownload.getFile().delete();
					UIHelper.toast(TranslucentDialogActivity.this, R.string.download_not_signed);
				}
				finish();
			} else if (mSyFramework.getDownloadCacheManager().getDownloadModel(DownloadModel.STATE_DOWNLOADING,
					mDownload.getId()) == null) {
				// Reached when the download is neither finished nor listed as downloading under
				// its id, which is taken as failure; while it is still downloading, the message
				// changes nothing.
				UIHelper.toast(TranslucentDialogActivity.this, R.string.download_failed);
				finish();
			}
		}
	};

	/** Back closes the screen; an accepted download goes on. */
	private final DialogInterface.OnCancelListener mCloser = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The deserialized model supplies the game name shown as the dialog's message and is later
		// passed to the framework to download.
		appModel = (AppModel) getIntent().getSerializableExtra("MobileGameModel");
		appVersion = getIntent().getStringExtra("app_version");
		mSyFramework = (CyouSYFramework) ((SYFrameworkApplication) getApplicationContext()).getSYFramework();
		// Example: appVersion "2.1" gives the version title formatted with 2.1; a null or empty
		// appVersion gives the plain game title.
		String title = TextUtils.isEmpty(appVersion) ? getString(R.string.download_game_title)
				: getString(R.string.download_version_title, appVersion);
		mDialog = DialogUtil.createCommonDialog(this, this, title, appModel.getGameName(), getString(R.string.download_now),
				getString(R.string.download_later));
		// Cancelling either dialog, for example with back, only finishes the activity; nothing
		// here stops a download the framework has already started.
		mDialog.setOnCancelListener(mCloser);
		mDialog.show();
	}

	@Override
	public void OkClick() {
		// The handler is registered before the download starts, so no message sent while it starts
		// is lost.
		mSyFramework.registerHandler(mDownloadMsgHandler);
		mDownload = mSyFramework.handleAcceptDownloadTask(this, appModel);
		mDialog = DialogUtil.createProgressDialog(this);
		mDialog.setOnCancelListener(mCloser);
		mDialog.show();
	}

	@Override
	public void CancelClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSyFramework.unregisterHandler(mDownloadMsgHandler);
		mDialog.dismiss();
	}
}
