package com.telnovel.game.shouyougame.bean;

/**
 * A mobile game's download: its id (the package name's hash) and its state.
 */
public class DownloadModel {

	/** States: downloading, downloaded. */
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_DOWNLOADED = 3;

	private final int id;
	private int state = STATE_DOWNLOADING;

	public DownloadModel(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
