package com.telnovel.game.shouyougame.config;

import android.app.IntentService;
import android.content.Intent;

import com.zenlanor.fz.syframework.utils.ToolUtil;

import java.io.File;

/**
 * Prepares the mobile-game (SY) framework at start: its cache folder.
 */
public class SYInitService extends IntentService {

	public SYInitService() {
		super("SYInitService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		new File(getCacheDir(), ToolUtil.SY_CACHE_DIR).mkdirs();
	}
}
