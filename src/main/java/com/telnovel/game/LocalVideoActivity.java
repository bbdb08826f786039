/*
 * Finds video files under the public Movies and DCIM folders, sorts them newest first and lists
 * them. A background task makes a small thumbnail for each, in list order, and refreshes the list
 * as each one arrives. A tap returns the chosen video and whatever thumbnail it has so far, then
 * finishes. The task is cancelled when the activity is destroyed.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.localvideo.LoadedImage;
import com.telnovel.game.util.localvideo.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 选择本地视频：列出设备上影片和相机文件夹里的视频（新的在前），缩略图在后台生成；点选一个后以
 * RESULT_OK 返回，CHANGE_MESSAGE 为 LocalVideo，bitmap 为其缩略图。
 */
public class LocalVideoActivity extends Activity implements AdapterView.OnItemClickListener {

	private final ArrayList<LocalVideo> videos = new ArrayList<LocalVideo>();
	/** 缩略图，与 videos 同序 */
	private final ArrayList<LoadedImage> images = new ArrayList<LoadedImage>();
	private VideoAdapter adapter;
	private AsyncTask<Void, LoadedImage, Void> thumbnailTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_video);
		findViewById(R.id.iv_local_video_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (String folder : new String[] { Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM }) {
			// Depth 3 means the folder plus three levels of subfolders. For example,
			// DCIM/Camera/a.mp4 is reached one level down, with depth 2 left.
			findVideos(Environment.getExternalStoragePublicDirectory(folder), 3);
		}
		Collections.sort(videos, new Comparator<LocalVideo>() {
			@Override
			public int compare(LocalVideo a, LocalVideo b) {
				// Comparing b before a gives newest first; lastModified is read from the file
				// system on every comparison.
				return Long.compare(new File(b.getPath()).lastModified(), new File(a.getPath()).lastModified());
			}
		});
		ListView list = (ListView) findViewById(R.id.lv_local_video);
		list.setEmptyView(findViewById(R.id.tv_local_video_empty));
		adapter = new VideoAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		thumbnailTask = new ThumbnailTask().execute();
	}

	private void findVideos(File dir, int depth) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, which is treated as empty.
		for (File file : files == null ? new File[0] : files) {
			// Folders are followed only while depth remains. File names are lower-cased first, so
			// MOV or Mp4 also match, and the pattern must match the whole name, so a.mp4.txt does
			// not.
			if (file.isDirectory() && depth > 0) {
				findVideos(file, depth - 1);
			} else if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(mp4|3gp|mov|mkv|avi|flv)")) {
				videos.add(new LocalVideo(file));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("CHANGE_MESSAGE", videos.get(position));
		// A video chosen before its thumbnail is ready goes back with a null bitmap.
		data.putExtra("bitmap", position < images.size() ? images.get(position).getBitmap() : null);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the loop at its next check between videos; passing true also interrupts the worker
		// thread.
		thumbnailTask.cancel(true);
		super.onDestroy();
	}

	private class ThumbnailTask extends AsyncTask<Void, LoadedImage, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// One entry is published per video, in order, even when no frame could be read. So
			// images[i] always belongs to videos[i], and images.size() counts the ones done.
			for (int i = 0; i < videos.size() && !isCancelled(); i++) {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videos.get(i).getPath(),
						MediaStore.Images.Thumbnails.MINI_KIND);
				// The frame is cropped and scaled to 120 by 120, and the recycle option frees the
				// full frame once the small one is made.
				publishProgress(new LoadedImage(ThumbnailUtils.extractThumbnail(bitmap, 120, 120,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT)));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(LoadedImage... values) {
			// Runs on the main thread, so images only grows there and the adapter's size checks
			// see a consistent count.
			images.add(values[0]);
			adapter.notifyDataSetChanged();
		}
	}

	private class VideoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(LocalVideoActivity.this, R.layout.list_item_local_video, null);
			}
			LocalVideo video = videos.get(position);
			// Rows past the thumbnails made so far show the gray placeholder until their turn.
			Bitmap thumbnail = position < images.size() ? images.get(position).getBitmap() : null;
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_local_video_thumb);
			if (thumbnail != null) {
				image.setImageBitmap(thumbnail);
			} else {
				image.setImageResource(R.drawable.def_gray_small);
			}
			((TextView) convertView.findViewById(R.id.tv_local_video_name)).setText(video.getDisplayName());
			((TextView) convertView.findViewById(R.id.tv_local_video_size)).setText(PhoneUtils.convertFileSize(video.getSize()));
			return convertView;
		}
	}
}
