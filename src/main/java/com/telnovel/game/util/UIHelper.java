package com.telnovel.game.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.telnovel.game.R;

import java.io.File;

import org.apache.http.client.HttpResponseException;

public class UIHelper {

	private static final String CHANNEL_DOWNLOAD = "download";

	public static void toast(Context context, String msg) {
		if (context == null || msg == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Tells the user a request failed: WebService reports a missing network as status 9999, every
	 * other error as a failed load. Callers hand in whatever the listener got, null included.
	 */
	public static void toast(Context context, Throwable error) {
		if (context == null) {
			return;
		}
		if (error instanceof HttpResponseException && ((HttpResponseException) error).getStatusCode() == 9999) {
			toast(context, R.string.no_net);
		} else {
			toast(context, R.string.load_fail);
		}
	}

	/** The file as a content link that the installer may read: a file link may not leave the app. */
	public static Uri fileUri(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	/**
	 * Shows the download notification notifyId: progress current of total (unknown while total is
	 * below 0); with a finished file, tapping it installs the file. alert makes it sound.
	 */
	public static void showNotificationAppDownload(Context context, String title, String text, String subText,
			int iconRes, int notifyId, long total, long current, File file, boolean alert) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_DOWNLOAD, title,
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_DOWNLOAD);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(iconRes).setContentTitle(title).setContentText(text).setSubText(subText)
				.setOnlyAlertOnce(!alert).setAutoCancel(file != null);
		if (file == null) {
			if (total < 0) {
				builder.setProgress(0, 0, true);
			} else if (total > 0) {
				builder.setProgress(1000, (int) (current * 1000 / total), false);
			}
		} else {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(fileUri(context, file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			builder.setContentIntent(PendingIntent.getActivity(context, notifyId, install,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		if (alert) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		nm.notify(notifyId, builder.build());
	}
}
