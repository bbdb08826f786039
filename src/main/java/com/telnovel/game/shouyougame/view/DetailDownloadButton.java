package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.R;
import com.telnovel.game.net.WebService;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.util.UIHelper;

import java.io.File;

/**
 * The download button of a mobile game. Its state: not there (download), downloading, downloaded
 * (install), installed in an older version than the game's (update) or installed (start); a tap
 * does what the state says, and the listener hears each new state (1 install, 2 update, 3 start,
 * 0 download, 4 downloading).
 */
public class DetailDownloadButton extends Button implements View.OnClickListener {

	public interface OnStateChange {
		void onChange(int code);
	}

	public static final int STATE_DOWNLOAD = 0;
	public static final int STATE_INSTALL = 1;
	public static final int STATE_UPDATE = 2;
	public static final int STATE_LAUNCH = 3;
	public static final int STATE_DOWNLOADING = 4;

	private MobileGameModel mModel;
	private OnStateChange mListener;
	private int mState = -1;

	public DetailDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setChangeListener(OnStateChange listener) {
		mListener = listener;
	}

	/** The game this button downloads; its state follows from what is on the device. */
	public void setDownloadModel(MobileGameModel model) {
		mModel = model;
		if (model != null) {
			refreshState();
		}
	}

	/** The package file of the game. */
	private File getApkFile() {
		return new File(Environment.getExternalStorageDirectory(), "17173/download/" + mModel.getPackageName() + ".apk");
	}

	private void refreshState() {
		if (mState == STATE_DOWNLOADING) {
			return;
		}
		PackageInfo installed = null;
		try {
			installed = getContext().getPackageManager().getPackageInfo(mModel.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (installed != null) {
			setState(installed.versionCode < mModel.getVersionCode() ? STATE_UPDATE : STATE_LAUNCH);
		} else if (getApkFile().exists()) {
			setState(STATE_INSTALL);
		} else {
			setState(STATE_DOWNLOAD);
		}
	}

	private void setState(int state) {
		mState = state;
		int[] texts = { R.string.game_download, R.string.game_install, R.string.game_update, R.string.game_launch,
				R.string.game_downloading };
		setText(texts[state]);
		if (mListener != null) {
			mListener.onChange(state);
		}
	}

	@Override
	public void onClick(View v) {
		if (mModel == null) {
			return;
		}
		Context context = getContext();
		switch (mState) {
		case STATE_LAUNCH:
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(mModel.getPackageName());
			if (launch != null) {
				context.startActivity(launch);
			}
			break;
		case STATE_INSTALL:
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(UIHelper.fileUri(context, getApkFile()), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(install);
			break;
		case STATE_DOWNLOAD:
		case STATE_UPDATE:
			download();
			break;
		}
	}

	private void download() {
		if (TextUtils.isEmpty(mModel.getPackageUrl())) {
			return;
		}
		final File file = getApkFile();
		final File part = new File(file.getPath() + ".part");
		file.getParentFile().mkdirs();
		setState(STATE_DOWNLOADING);
		WebService.requestGet(mModel.getPackageUrl(), new DownloadHttpResponseHandler(part) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (part.renameTo(file)) {
					setState(STATE_INSTALL);
				} else {
					part.delete();
					mState = -1;
					refreshState();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				part.delete();
				mState = -1;
				refreshState();
				UIHelper.toast(getContext(), error);
			}
		});
	}
}
