package com.telnovel.game.shouyougame.bean;

import android.content.Intent;

import com.telnovel.game.MainApplication;
import com.telnovel.game.util.UIHelper;

import java.io.File;

/**
 * A mobile game's download: its id (the package name's hash), the game, the package's file and its
 * state.
 */
public class DownloadModel {

	/** States: downloading, downloaded. */
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_DOWNLOADED = 3;

	private final int id;
	private final AppModel app;
	private final File file;
	private int state = STATE_DOWNLOADING;

	public DownloadModel(AppModel app, File file) {
		this.id = app.getPackageName().hashCode();
		this.app = app;
		this.file = file;
	}

	public int getId() {
		return id;
	}

	public AppModel getApp() {
		return app;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public File getFile() {
		return file;
	}

	/** The installer's intent for the downloaded package. */
	public Intent getInstallIntent() {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(UIHelper.fileUri(MainApplication.context, file), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return install;
	}
}
