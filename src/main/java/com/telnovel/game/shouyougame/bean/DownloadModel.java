package com.telnovel.game.shouyougame.bean;

/**
 * A game package's download and its state (0, 1, 2, 9 downloading; 3 done; 4 queued; 6 installing;
 * 10 not included).
 */
public class DownloadModel {

	private final int state;

	public DownloadModel(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
