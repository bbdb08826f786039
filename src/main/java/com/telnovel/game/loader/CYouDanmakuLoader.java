/*
 * Keeps one shared loader. Its load parses the text into a JSONSource, which getDataSource
 * returns; a parse failure is raised as IllegalDataException.
 */
package com.telnovel.game.loader;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONException;

/**
 * Reads the danmaku list of a reply (a JSON array as text) into a JSONSource for CYouDanmakuParser.
 */
public class CYouDanmakuLoader implements ILoader {

	private static final CYouDanmakuLoader sInstance = new CYouDanmakuLoader();

	/**
	 * Shared by every caller of instance(), so each load replaces the source for all of them.
	 */
	private JSONSource mDataSource;

	public static ILoader instance() {
		return sInstance;
	}

	/** Text that is no JSON array leaves no source, so the last video's danmakus are not shown again. */
	@Override
	public void load(String json) throws IllegalDataException {
		mDataSource = null;
		try {
			mDataSource = new JSONSource(json);
		} catch (JSONException e) {
			throw new IllegalDataException(e);
		}
	}

	@Override
	public JSONSource getDataSource() {
		return mDataSource;
	}
}
