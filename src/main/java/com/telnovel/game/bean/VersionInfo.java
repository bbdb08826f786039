/*
 * Immutable record of one entry of the version reply, filled only by its constructor. All five
 * values stay strings, so type is compared as text, and freq must be parsed by the caller before
 * any arithmetic on it.
 */
package com.telnovel.game.bean;

/**
 * One entry of the version reply: the first carries the package's url, the notes and the version,
 * the second the prompt's type ("8" every start, "9" every freq days, "10" forced) and freq.
 */
public class VersionInfo {

	private String url;
	private String info;
	private String ver;
	private String type;
	private String freq;

	public VersionInfo(String url, String info, String ver, String type, String freq) {
		this.url = url;
		this.info = info;
		this.ver = ver;
		this.type = type;
		this.freq = freq;
	}

	public String getUrl() {
		return url;
	}

	public String getInfo() {
		return info;
	}

	public String getVer() {
		return ver;
	}

	public String getType() {
		return type;
	}

	public String getFreq() {
		return freq;
	}
}
