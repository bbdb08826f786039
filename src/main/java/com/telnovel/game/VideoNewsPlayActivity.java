/*
 * Builds a one-entry Video from string extras, hands it to a full-screen NewsVideoView and starts
 * playback at once; the view's hooks follow the activity's resume, pause and destroy. The download
 * button is offered only while no task in MainApplication.downloadingList has this video's id.
 * download() re-checks that list, records the video through DBUtil, queues it with
 * VideoDownloadManager and refreshes the button after each dialog answer. Completion finishes the
 * activity, and back goes through the view first.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.M3u8;
import com.telnovel.game.bean.Video;
import com.telnovel.game.download.VideoDownloadManager;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.view.media.core.BaseVideoView;
import com.telnovel.game.view.media.newsvideo.NewsVideoView;

import java.util.ArrayList;

/**
 * A video of an article, played full screen in landscape: the address (extra_url) at its quality
 * (extra_quality), with the article's title, cover and the video's id (extra_title,
 * extra_cover_img, extra_id). Its end or the back button closes the page.
 */
public class VideoNewsPlayActivity extends Activity {

	private NewsVideoView mVideoView;
	private Video mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mVideo = new Video();
		// A missing or non-numeric id becomes 0 through number(): "42" gives 42, "abc" or null
		// gives 0.
		mVideo.setId(number(extras.getString("extra_id"), 0));
		mVideo.setName(extras.getString("extra_title"));
		mVideo.setImg(extras.getString("extra_cover_img"));
		ArrayList<M3u8> urls = new ArrayList<M3u8>();
		// The quality defaults to 1 when extra_quality is absent or not a number.
		urls.add(new M3u8((int) number(extras.getString("extra_quality"), 1), extras.getString("extra_url")));
		mVideo.setM3u8List(urls);

		mVideoView = new NewsVideoView(this);
		setContentView(mVideoView);
		mVideoView.setActivity(this);
		mVideoView.setTitle(mVideo.getName());
		mVideoView.setPlayVideoId(mVideo.getId());
		mVideoView.setCoverImageUrl(mVideo.getImg());
		// The view gets its own copy of the list, so the view and mVideo do not share one list
		// object.
		mVideoView.setVideoUrls(new ArrayList<M3u8>(urls));
		mVideoView.setVideoDownloadEnable(!isInCache());
		mVideoView.setOnButtonClickListener(new NewsVideoView.OnButtonClickListener() {
			@Override
			public void onClickDownload(M3u8 url) {
				download(url);
			}
		});
		mVideoView.setPlayerEventListener(new BaseVideoView.PlayerEventAdapter() {
			@Override
			public void onCompleted() {
				finish();
			}
		});
		mVideoView.start();
	}

	/**
	 * Long.parseLong throws NumberFormatException for null, empty and non-numeric text alike, so
	 * all three return otherwise.
	 */
	private static long number(String text, long otherwise) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private boolean isInCache() {
		// Linear scan of the shared downloading list by video id; true means a task for this video
		// already exists.
		for (DownloadTask task : MainApplication.downloadingList) {
			if (task.videoId == mVideo.getId()) {
				return true;
			}
		}
		return false;
	}

	private void download(M3u8 url) {
		// Stops a second task being queued for the same video if the button is pressed again.
		if (isInCache()) {
			return;
		}
		DBUtil.addVideoIntoDB(getContentResolver(), mVideo);
		// The button state is refreshed in both dialog answers and right after this call, since
		// the task list may change at either point.
		VideoDownloadManager.getInstance(this).addVideoDownloadTask(this, mVideo, url,
				new DialogUtil.CustomDialogCallBack() {
					@Override
					public void OkClick() {
						mVideoView.setVideoDownloadEnable(!isInCache());
					}

					@Override
					public void CancelClick() {
						mVideoView.setVideoDownloadEnable(!isInCache());
					}
				});
		mVideoView.setVideoDownloadEnable(!isInCache());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoView.onActivityResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.onActivityPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.onActivityDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the danmaku sent (SendDanmakuActivity) shows at once
		if (resultCode == SendDanmakuActivity.RESULT_CODE_SENDDANMAKU) {
			mVideoView.setAddDanmaku(data.getStringExtra(SendDanmakuActivity.EXTRA_SENDDANMAKU_CONTENT));
		}
	}

	@Override
	public void onBackPressed() {
		// The activity's own back handling, which finishes the page, runs only when the view's
		// onBackPressed returns true.
		if (mVideoView.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
