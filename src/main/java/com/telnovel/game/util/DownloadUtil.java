/*
 * Each instance runs one download. The target path comes from the directory and file names, and
 * the body streams into a ".part" file beside it. The handler's progress, success and failure
 * callbacks drive the notification and the optional progress dialog. The setters change fields
 * that only downloadFile reads, so they take effect only when called before it.
 */
package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;

import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.R;
import com.telnovel.game.bean.App;
import com.telnovel.game.net.WebService;

import java.io.File;

/**
 * Downloads an app's package (App.getUrl()) into 17173/&lt;dir&gt;/&lt;fileName&gt;.apk on the external
 * storage, with a progress notification (notifyId) whose finished form installs the file when tapped,
 * and a progress dialog while it loads unless setNeedDialog(false).
 */
public class DownloadUtil {

	private final Context context;
	private final String title;
	private final App app;
	private final int notifyId;
	private final String fileName;
	/**
	 * Sub-folder under the fixed storage folder; it stays "download" unless setmDownloadDirName
	 * changes it.
	 */
	private String mDownloadDirName = "download";
	private boolean needDialog = true;

	public DownloadUtil(Context context, String title, App app, int notifyId, String fileName) {
		this.context = context;
		this.title = title;
		this.app = app;
		this.notifyId = notifyId;
		this.fileName = fileName;
	}

	public void setmDownloadDirName(String dirName) {
		mDownloadDirName = dirName;
	}

	public void setNeedDialog(boolean needDialog) {
		this.needDialog = needDialog;
	}

	public void downloadFile() {
		final File file = new File(Environment.getExternalStorageDirectory(),
				"17173/" + mDownloadDirName + "/" + fileName + ".apk");
		// Data goes to the ".part" name and is renamed only on success, so the final name marks a
		// complete package. A failure deletes the partial file.
		final File part = new File(file.getPath() + ".part");
		// Creates the folders on first use; the path always has a parent, since it has at least
		// two levels under the storage root.
		file.getParentFile().mkdirs();
		// The dialog is created and shown only when needDialog is true, and both the success and
		// the failure callback dismiss it.
		final Dialog dialog = needDialog ? DialogUtil.createProgressDialog(context) : null;
		if (dialog != null) {
			dialog.show();
		}
		// The first notification goes out before the request starts, with total -1 and current 0,
		// before any size is known.
		notify("下载中", -1L, 0L, null);
		WebService.requestGet(app.getUrl(), new DownloadHttpResponseHandler(part) {
			@Override
			public void onProgressUpdate(long totalSize, long currentSize) {
				DownloadUtil.this.notify("下载中", totalSize, currentSize, null);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// The finished notification passes the final file, with the file's length as both
				// total and current.
				part.renameTo(file);
				DownloadUtil.this.notify("下载完成", file.length(), file.length(), file);
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				part.delete();
				// Failure reports 0 of 0 and passes no file.
				DownloadUtil.this.notify("下载失败", 0L, 0L, null);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Every state goes out with the same title, icon and notifyId. The last argument is true only
	 * when a finished file is passed.
	 */
	private void notify(String text, long total, long current, File done) {
		UIHelper.showNotificationAppDownload(context, title, text, "", R.drawable.notification_download_icon, notifyId,
				total, current, done, done != null);
	}
}
