/*
 * An Android Service whose onBind returns null, so it offers no binding interface and can only be
 * started and stopped.
 */
package com.telnovel.game.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that keeps the offline video downloads running; the main screen stops it when it closes.
 */
public class VideoDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
