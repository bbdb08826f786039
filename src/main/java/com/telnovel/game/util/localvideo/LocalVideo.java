/*
 * Captures a file's absolute path, name and byte length once, at construction, as a Serializable
 * value.
 */
package com.telnovel.game.util.localvideo;

import java.io.File;
import java.io.Serializable;

/**
 * 本地视频文件：路径、文件名、大小
 */
public class LocalVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String displayName;
	private long size;

	public LocalVideo(File file) {
		path = file.getAbsolutePath();
		displayName = file.getName();
		// The size is read only here, so it is not refreshed if the file changes later;
		// File.length() gives 0 for a missing file.
		size = file.length();
	}

	public String getPath() {
		return path;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getSize() {
		return size;
	}
}
