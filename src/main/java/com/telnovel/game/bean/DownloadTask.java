/*
 * Tracks one video download: which video, its quality, its target file and its state.
 */
package com.telnovel.game.bean;

/**
 * A video download: the video, its quality, the file it goes to and its state (4 finished).
 */
public class DownloadTask {

	public static final int STATUS_FINISHED = 4;

	public long videoId;
	public int quality;
	public String downloadLocalFilePath;
	/**
	 * Compare this with STATUS_FINISHED (4) to tell whether the download is done.
	 */
	private int status2;

	public int getStatus2() {
		return status2;
	}

	public void setStatus2(int status2) {
		this.status2 = status2;
	}
}
