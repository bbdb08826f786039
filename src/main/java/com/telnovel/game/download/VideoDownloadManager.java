/*
 * Queues video downloads on a single worker thread and records each one in DownloadProvider so it
 * survives restarts. getInstance builds the singleton, whose constructor reloads the saved rows
 * into MainApplication.downloadingList and requeues the unfinished ones. addVideoDownloadTask,
 * after an optional mobile-data prompt, inserts a row and queues the task. The worker fetches the
 * URL, joins play-list segments into the task's file, then writes the outcome to both the task and
 * its row, matched by file path.
 */
package com.telnovel.game.download;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads videos for offline watching, one at a time. Each download is a DownloadTask in
 * MainApplication.downloadingList and a row of DownloadProvider (kept across starts); a stream's
 * segments (an m3u8 play list) are joined into one file. A finished task (status 4) is played from
 * its file.
 */
public class VideoDownloadManager {

	/**
	 * These status values are written by this class; the finished status comes from
	 * DownloadTask.STATUS_FINISHED.
	 */
	public static final int STATUS_WAITING = 1;
	public static final int STATUS_FAILED = 3;

	private static VideoDownloadManager sInstance;

	private final Context mContext;
	/**
	 * With one thread, queued tasks run strictly in the order they were submitted and never two at
	 * once.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Runs on the caller's thread, so the query and the requeueing happen inside the first
	 * getInstance call. Keeping the application context means the singleton holds no Activity.
	 */
	private VideoDownloadManager(Context context) {
		mContext = context.getApplicationContext();
		// the downloads of earlier starts
		Cursor cursor = mContext.getContentResolver().query(DownloadProvider.CONTENT_URI, null, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			DownloadTask task = new DownloadTask();
			task.videoId = cursor.getLong(cursor.getColumnIndex(DownloadProvider.Columns.video_id));
			task.quality = cursor.getInt(cursor.getColumnIndex(DownloadProvider.Columns.quality));
			task.downloadLocalFilePath = cursor.getString(cursor.getColumnIndex(DownloadProvider.Columns.path));
			task.setStatus2(cursor.getInt(cursor.getColumnIndex(DownloadProvider.Columns.status)));
			MainApplication.downloadingList.add(task);
			// Waiting and failed rows alike are requeued, each with the url saved for it.
			if (task.getStatus2() != DownloadTask.STATUS_FINISHED) {
				download(task, cursor.getString(cursor.getColumnIndex(DownloadProvider.Columns.url)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * synchronized so two threads cannot build two instances; the context is only used on the
	 * first call.
	 */
	public static synchronized VideoDownloadManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VideoDownloadManager(context);
		}
		return sInstance;
	}

	/**
	 * Downloads the video at the quality of m3u8. Off Wi-Fi it asks first: the callback hears the
	 * answer (OkClick after the download is added, CancelClick when it is not).
	 */
	public void addVideoDownloadTask(Activity activity, final Video video, final M3u8 m3u8,
			final DialogUtil.CustomDialogCallBack callback) {
		// On Wi-Fi the task is added at once and the callback is never called; the callback only
		// hears the dialog's answer.
		if (CheckNetWorkStatus.isWifi(activity)) {
			add(video, m3u8);
			return;
		}
		DialogUtil.createCommonDialog(activity, new DialogUtil.CustomDialogCallBack() {
			@Override
			public void OkClick() {
				add(video, m3u8);
				if (callback != null) {
					callback.OkClick();
				}
			}

			@Override
			public void CancelClick() {
				if (callback != null) {
					callback.CancelClick();
				}
			}
		}, "提示", "您当前处于非WiFi网络环境，下载会消耗流量，是否继续？", "下载", "取消").show();
	}

	private void add(Video video, M3u8 m3u8) {
		File dir = new File(mContext.getFilesDir(), "video");
		dir.mkdirs();
		DownloadTask task = new DownloadTask();
		task.videoId = video.getId();
		task.quality = m3u8.getQuality();
		// The file name is built from the id and quality, so video 42 at quality 2 becomes
		// files/video/42-2.ts. Adding the same pair again reuses that same file and path.
		task.downloadLocalFilePath = new File(dir, video.getId() + "-" + m3u8.getQuality() + ".ts").getPath();
		task.setStatus2(STATUS_WAITING);
		ContentValues values = new ContentValues();
		values.put(DownloadProvider.Columns.video_id, task.videoId);
		values.put(DownloadProvider.Columns.name, video.getName());
		values.put(DownloadProvider.Columns.img, video.getImg());
		values.put(DownloadProvider.Columns.url, m3u8.getM3u8Url());
		values.put(DownloadProvider.Columns.path, task.downloadLocalFilePath);
		values.put(DownloadProvider.Columns.quality, task.quality);
		values.put(DownloadProvider.Columns.status, STATUS_WAITING);
		values.put(DownloadProvider.Columns.progress, 0);
		// The row is inserted before the task is queued, so the worker's update by path can find
		// it.
		mContext.getContentResolver().insert(DownloadProvider.CONTENT_URI, values);
		MainApplication.downloadingList.add(task);
		download(task, m3u8.getM3u8Url());
	}

	private void download(final DownloadTask task, final String url) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Starts as finished and turns to failed on any exception, from opening the file
				// through the last segment.
				int status = DownloadTask.STATUS_FINISHED;
				long size = 0;
				try {
					// The file is opened, and emptied, before anything is fetched, so a failed run
					// leaves an empty or partial file behind.
					OutputStream out = new FileOutputStream(task.downloadLocalFilePath);
					byte[] body = fetch(url);
					String text = new String(body, "UTF-8");
					if (text.startsWith("#EXTM3U")) {
						// a play list: its segments, one a line, joined
						for (String line : text.split("\n")) {
							line = line.trim();
							// Blank lines and lines starting with "#" (the play list's tags) are
							// skipped; every other line is treated as a segment.
							if (line.length() > 0 && !line.startsWith("#")) {
								byte[] segment = fetch(new URL(new URL(url), line).toString());
								out.write(segment);
								// size is the sum of the segment lengths, so segments of 100 and
								// 250 bytes give 350.
								size += segment.length;
							}
						}
					} else {
						out.write(body);
						size = body.length;
					}
					out.close();
				} catch (Exception e) {
					L.e("VideoDownloadManager", "download failed: " + url + " " + e);
					status = STATUS_FAILED;
				}
				task.setStatus2(status);
				ContentValues values = new ContentValues();
				values.put(DownloadProvider.Columns.status, status);
				values.put(DownloadProvider.Columns.size, size);
				// Only 0 or 100 is ever written to progress here; no value in between.
				values.put(DownloadProvider.Columns.progress, status == DownloadTask.STATUS_FINISHED ? 100 : 0);
				// The row is matched by path, not by _id, so every row with this file path
				// receives the result.
				mContext.getContentResolver().update(DownloadProvider.CONTENT_URI, values,
						DownloadProvider.Columns.path + "=?", new String[] { task.downloadLocalFilePath });
			}
		});
	}

	/**
	 * Reads the whole response into memory before returning it. Any status other than 200 throws
	 * an IOException naming the code, and the finally block always disconnects.
	 */
	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
