/*
 * Holds app-wide constants. BaseDomain is computed when the class loads, from the server_root
 * string, so MainApplication.context must already be set when MainConfig is first used. The
 * boolean and int fields are compile-time constants copied into the code that reads them, so
 * changing one needs that code rebuilt too.
 */
package com.telnovel.game.util;

import android.net.Uri;

import com.telnovel.game.MainApplication;
import com.telnovel.game.R;

/**
 * Build-time switches of this app.
 */
public class MainConfig {

	/** The domain the passport cookies are set for: the host of the server root. */
	public static final String BaseDomain = Uri.parse(MainApplication.context.getString(R.string.server_root)).getHost();

	/** Test servers instead of the live ones. */
	public static final boolean IS_TEST = false;

	public static final boolean SHARE_WEIBO_AVAILABLE = true;

	/** The personal centre has the upload-records row. */
	public static final boolean HAS_UPLOADRECORD = true;

	/** Upgrade the data library at start. */
	public static final boolean ISUPDATEDB = false;

	/** The app ships a data library (the equipment database). */
	public static final boolean HAS_DB = true;

	/** Tabs on the main screen. */
	public static final int MAIN_TAB_COUNT = 5;
}
