/*
 * Lists the rows of DownloadProvider newest first (_ID desc) through a SimpleCursorAdapter,
 * queried again on every resume. A view binder turns the status column into a label and the _ID
 * column into a delete button. Tapping a finished row builds a Video from the download row plus
 * any matching VideoProvider row, then opens the player through PageCtrl. Deleting asks first. It
 * then drops the in-memory task, the file, the video row and the download row, and queries again.
 */
package com.telnovel.game;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.db.VideoProvider;
import com.telnovel.game.download.VideoDownloadManager;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.view.GlobalTitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The video cache (视频缓存), opened from the personal centre: the videos kept for offline watching
 * (the rows of DownloadProvider that VideoDownloadManager fills), each with its state. A downloaded
 * one plays in the player, which takes it from its file; delete drops the row, the video that
 * DBUtil.addVideoIntoDB kept and the file.
 */
public class OfflineManagementActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Owns the shown cursor; changeCursor closes the one it replaces.
	 */
	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_list);
		((GlobalTitleView) findViewById(R.id.download_title)).setTitle(getTitle().toString());
		// the downloads of earlier starts, for the player to find the finished ones
		VideoDownloadManager.getInstance(this);
		ListView list = (ListView) findViewById(R.id.download_list);
		list.setEmptyView(findViewById(R.id.download_empty));
		// _ID is bound to the delete view only so the binder gets the row id. Flags 0 means no
		// automatic requery, so the list refreshes only through load.
		adapter = new SimpleCursorAdapter(this, R.layout.offline_video_item, null, new String[] {
				DownloadProvider.Columns.name, DownloadProvider.Columns.status, DownloadProvider.Columns._ID },
				new int[] { R.id.offline_name, R.id.offline_state, R.id.offline_delete }, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column) {
				// FINISHED shows done and STATUS_FAILED shows failed; every other status value
				// shows downloading.
				if (view.getId() == R.id.offline_state) {
					int status = cursor.getInt(column);
					((TextView) view).setText(status == DownloadTask.STATUS_FINISHED ? R.string.download_done
							: status == VideoDownloadManager.STATUS_FAILED ? R.string.download_failed
									: R.string.game_downloading);
					return true;
				}
				if (view.getId() == R.id.offline_delete) {
					final long id = cursor.getLong(column);
					// The listener is set again on each bind, because row views are recycled and
					// must carry the current row's id.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							askDelete(id);
						}
					});
					return true;
				}
				// false lets SimpleCursorAdapter bind the name column as plain text.
				return false;
			}
		});
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queried on each resume, so state changes made while the screen was away show on return.
		load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the last cursor.
		adapter.changeCursor(null);
	}

	private void load() {
		adapter.changeCursor(getContentResolver().query(DownloadProvider.CONTENT_URI, null, null, null,
				DownloadProvider.Columns._ID + " desc"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor row = (Cursor) adapter.getItem(position);
		// Taps on rows that are not finished do nothing.
		if (row.getInt(row.getColumnIndex(DownloadProvider.Columns.status)) != DownloadTask.STATUS_FINISHED) {
			return;
		}
		Video video = new Video();
		video.setId(row.getLong(row.getColumnIndex(DownloadProvider.Columns.video_id)));
		video.setName(row.getString(row.getColumnIndex(DownloadProvider.Columns.name)));
		video.setImg(row.getString(row.getColumnIndex(DownloadProvider.Columns.img)));
		video.m3u8List = new ArrayList<M3u8>();
		// Only one stream is given: the quality and url of the download.
		video.m3u8List.add(new M3u8(row.getInt(row.getColumnIndex(DownloadProvider.Columns.quality)),
				row.getString(row.getColumnIndex(DownloadProvider.Columns.url))));
		Cursor kept = getContentResolver().query(VideoProvider.CONTENT_URI, null, VideoProvider.Columns.video_id + "=?",
				new String[] { String.valueOf(video.getId()) }, null);
		// Without a VideoProvider row the video carries only id, name, image and the one stream.
		if (kept != null && kept.moveToFirst()) {
			video.setInfo(kept.getString(kept.getColumnIndex(VideoProvider.Columns.info)));
			video.setLength(kept.getInt(kept.getColumnIndex(VideoProvider.Columns.length)));
			video.setHttpUrl(kept.getString(kept.getColumnIndex(VideoProvider.Columns.httpUrl)));
			video.setAddTime(kept.getString(kept.getColumnIndex(VideoProvider.Columns.addTime)));
			video.uri = kept.getString(kept.getColumnIndex(VideoProvider.Columns.uri));
			video.gameCode = kept.getString(kept.getColumnIndex(VideoProvider.Columns.gameCode));
			video.gameName = kept.getString(kept.getColumnIndex(VideoProvider.Columns.gameName));
		}
		if (kept != null) {
			kept.close();
		}
		PageCtrl.startVideoPlayPage(this, video, null);
	}

	private void askDelete(final long id) {
		DialogUtil.createCommonDialog(this, new DialogUtil.CustomDialogCallBack() {
			@Override
			public void OkClick() {
				delete(id);
			}

			@Override
			public void CancelClick() {
			}
		}, null, getString(R.string.download_delete_ask), getString(R.string.download_sure),
				getString(R.string.download_cancel)).show();
	}

	private void delete(long id) {
		String[] args = { String.valueOf(id) };
		Cursor row = getContentResolver().query(DownloadProvider.CONTENT_URI, null, DownloadProvider.Columns._ID + "=?",
				args, null);
		if (row != null && row.moveToFirst()) {
			String path = row.getString(row.getColumnIndex(DownloadProvider.Columns.path));
			// The iterator needs the list's own lock. Every task whose local path equals this
			// row's path is removed.
			synchronized (MainApplication.downloadingList) {
				for (Iterator<DownloadTask> it = MainApplication.downloadingList.iterator(); it.hasNext();) {
					if (path.equals(it.next().downloadLocalFilePath)) {
						it.remove();
					}
				}
			}
			// The delete result is not checked; a missing file doesn't stop the row deletes below.
			new File(path).delete();
			getContentResolver().delete(VideoProvider.CONTENT_URI, VideoProvider.Columns.video_id + "=?",
					new String[] { row.getString(row.getColumnIndex(DownloadProvider.Columns.video_id)) });
			getContentResolver().delete(DownloadProvider.CONTENT_URI, DownloadProvider.Columns._ID + "=?", args);
		}
		if (row != null) {
			row.close();
		}
		// Refreshes even when no row with that id was found.
		load();
	}
}
