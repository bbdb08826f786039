/*
 * Plays videos opened from the strategy menu list under Robolectric. open builds the list screen,
 * clicks a row and builds VideoPlayActivity from the recorded intent. media registers each server
 * video at 30 s with ShadowMediaPlayer, and idle advances the main looper's clock. danmaku fires
 * the danmaku surface's callbacks and reads what is on screen. The tests use these helpers to
 * check seeking, quality switching, orientation, auto-play, the saved place, favourites, likes,
 * comments, sending danmaku and offline playback of a download. setUp clears history and downloads
 * and resets the remembered quality, so each test starts from a video's first file with no saved
 * place.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.media.core.BaseVideoView;
import com.telnovel.game.view.media.gamevideo.GameVideoView;
import com.zenlanor.platformsdk.PassportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;
import standin.StandInServer;

/** Watching a channel's video and its danmaku, from a row of the strategy menu's list. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	/** Robolectric's frame interval (robolectric.defaultFrameDelayMs). */
	static final double FRAME_MS = 15;

	@Before
	public void setUp() throws Exception {
		// media needs the server's root, so it runs on the server start returns.
		media(WebTests.start());
		ContentResolver cr = WebTests.app().getContentResolver();
		// History and downloads from earlier tests are removed, so neither a saved place nor a
		// finished download can change where or which file plays.
		cr.delete(HistoryProvider.CONTENT_URI, null, null);
		cr.delete(DownloadProvider.CONTENT_URI, null, null);
		MainApplication.downloadingList.clear();
		// The field is static and outlives any activity, so it is reset before each test; with it
		// reset, every test's first video plays its "-1" file.
		ReflectionHelpers.setStaticField(BaseVideoView.class, "DEFAULT_QUALITY_FOR_USER", -1); // the quality a user picked last
	}

	@After
	public void tearDown() throws Exception {
		// The player screens send counts, likes and comments; waiting for them keeps their replies
		// from being cut off by the stop.
		VideoListActivityTest.settle();
		StandInServer.stop();
	}

	/** Robolectric's player knows the stand-in server's videos (30 s each). */
	static void media(StandInServer s) {
		// Ids 101 to 203 with qualities 1 and 2 cover the links the tests play; MediaInfo(30000,
		// 100) gives each a 30 s duration and a 100 ms preparation delay.
		for (int id = 101; id <= 203; id++) {
			for (int q = 1; q <= 2; q++) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.root + "video/file/" + id + "-" + q + ".m3u8"),
						new ShadowMediaPlayer.MediaInfo(30000, 100));
			}
		}
	}

	static void idle(int ms) {
		// Advances the main looper's clock by ms and runs what falls due, so player time moves by
		// that amount while no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String url(BaseVideoView video) {
		// Keeps what follows the last slash, e.g. root + "video/file/103-1.m3u8" gives
		// "103-1.m3u8".
		return video.getVideoUrl().getM3u8Url().replaceAll(".*/", "");
	}

	/** The player of the list's first row (103), playing. */
	static ActivityController<VideoPlayActivity> open() throws Exception {
		VideoListActivity screen = VideoListActivityTest.open();
		// The first page must be in before the click, or row 0 may not exist yet.
		VideoListActivityTest.rows(screen, 19);
		return play(screen, 0);
	}

	/** The player of a row of the list. */
	static ActivityController<VideoPlayActivity> play(VideoListActivity screen, int row) {
		XListView list = (XListView) screen.findViewById(R.id.list);
		// Outer adapter positions are shifted by the header count, so row 0 is the first video.
		list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).performClick();
		ActivityController<VideoPlayActivity> c = Robolectric.buildActivity(VideoPlayActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup();
		// Covers the 100 ms preparation delay so the video is playing when the caller checks.
		idle(500);
		return c;
	}

	static GameVideoView video(android.app.Activity play) {
		return (GameVideoView) play.findViewById(R.id.video_view);
	}

	/** The danmaku shown now; the danmaku view's surface is made first (Robolectric makes none). */
	static List<String> danmaku(BaseVideoView video) {
		DanmakuSurfaceView view = video.getDanmakuView();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// A copy is iterated so the holder's callback list can change during a callback without
		// breaking the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		List<String> shown = new ArrayList<String>();
		// Lists the items visible at the danmaku view's current time, so the result changes as
		// idle moves the clock.
		for (BaseDanmaku item : view.getCurrentVisibleDanmakus().items()) {
			shown.add(String.valueOf(item.text));
		}
		return shown;
	}

	@Test
	public void playsSeeksSwitchesQualityAndGoesOn() throws Exception {
		ActivityController<VideoPlayActivity> c = open();
		VideoPlayActivity play = c.get();
		GameVideoView video = video(play);
		assertTrue(video.isPlaying());
		assertEquals("103-1.m3u8", url(video));
		View p = video.getPortraitController();
		// In portrait the portrait controller is the active one.
		assertSame(p, video.getMediaController());
		p.findViewById(R.id.iv_media_controller_play).performClick();
		assertFalse(video.isPlaying());
		p.findViewById(R.id.iv_media_controller_play).performClick();
		assertTrue(video.isPlaying());
		SeekBar bar = (SeekBar) p.findViewById(R.id.sb_media_controller_progress);
		bar.setProgress(500);
		// setProgress alone does not seek; onStopTrackingTouch ends the drag, and that seeks. The
		// asserted 15100 after 100 ms of idle means the seek landed at 15000 ms, so 500 on the bar
		// is half the 30 s clip.
		video.getPortraitController().onStopTrackingTouch(bar);
		idle(100);
		// the host's choreographer draws a frame every 15 ms, and the player may wait for one
		assertEquals(15100, video.getCurrentPosition(), FRAME_MS);

		// full screen: the landscape controller, whose quality list switches at the same place
		p.findViewById(R.id.iv_media_controller_display).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		// The app only requests landscape; the qualifiers and the configuration change are applied
		// here so that the controllers swap.
		c.configurationChange();
		View l = video.getLandscapeController();
		assertSame(l, video.getMediaController());
		l.findViewById(R.id.tv_media_controller_rate).performClick();
		// The quality list is the popup shown last; its child 1 is the second quality.
		ViewGroup rates = (ViewGroup) shadowOf(WebTests.app()).getLatestPopupWindow().getContentView();
		assertEquals("高清", ((TextView) rates.getChildAt(1)).getText());
		rates.getChildAt(1).performClick();
		idle(500);
		assertTrue(video.isPlaying());
		assertEquals("103-2.m3u8", url(video));
		// The new file resumes near the old place instead of at 0, within one frame of 15500.
		assertEquals(15500, video.getCurrentPosition(), FRAME_MS);
		// Back in full screen leaves full screen and requests portrait; after the matching
		// configuration change the same portrait controller is active again.
		play.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		assertSame(p, video.getMediaController());

		// at the end: with auto-play off it waits; replay; with it on the next video after ten seconds
		SPUtils autoPlay = new SPUtils(play);
		autoPlay.putData(SPUtils.SwitchForSP.SP_AUTOPLAY_NAME, false);
		// With auto-play off, 15 s more runs past the 30 s end and playback stops; the next 11 s
		// show that the screen is not closed.
		idle(15000);
		assertFalse(video.isPlaying());
		idle(11000);
		assertFalse(play.isFinishing());
		// Replay starts the video again: 30 s of clock take it to its end, and the screen finishes
		// only 10 s later, when auto-play starts the next one.
		video.findViewById(R.id.v_media_ask_replay).performClick();
		idle(500);
		assertTrue(video.isPlaying());
		autoPlay.putData(SPUtils.SwitchForSP.SP_AUTOPLAY_NAME, true);
		idle(30000);
		assertFalse(play.isFinishing());
		idle(10000);
		assertTrue(play.isFinishing());
		Intent next = shadowOf(play).getNextStartedActivity();
		// The next video is 104, the row after 103 in the list.
		assertEquals(104, ((Video) next.getSerializableExtra(VideoPlayActivity.EXTRA_VIDEO)).getId());
	}

	@Test
	public void favouriteShareDownloadLikeAndComments() throws Exception {
		ActivityController<VideoPlayActivity> c = open();
		VideoPlayActivity play = c.get();
		// the place is kept in the history
		int at = video(play).getCurrentPosition();
		c.pause();
		Cursor history = play.getContentResolver().query(HistoryProvider.CONTENT_URI, null, "video_id = 103", null, null);
		assertTrue(history.moveToFirst());
		assertTrue(at > 0);
		assertEquals(at, history.getInt(history.getColumnIndex("playedPosition")));
		// Resumed so the rest of the test runs on a live screen.
		c.resume();

		Uri favourites = FavoriteProvider.CONTENT_URI;
		play.findViewById(R.id.iv_fav).performClick();
		// The favourite row is stored under 173103 rather than 103; the same lookup after the
		// second tap shows that the toggle removed it.
		assertEquals(1, play.getContentResolver().query(favourites, null, "video_id = 173103", null, null).getCount());
		play.findViewById(R.id.iv_fav).performClick();
		assertEquals(0, play.getContentResolver().query(favourites, null, "video_id = 173103", null, null).getCount());

		play.findViewById(R.id.iv_share).performClick();
		// Sharing only starts WeiboShareActivity; that screen is not built here.
		assertEquals(WeiboShareActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

		// a like needs a login; a second one is refused
		TextView likes = (TextView) play.findViewById(R.id.tvDingCount);
		// The like count comes from the server; waiting for "0" first makes sure the later "1"
		// comes from this like.
		WebTests.waitFor(() -> "0".equals(likes.getText().toString()));
		play.findViewById(R.id.btnDing).performClick();
		assertEquals(PassportActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		// Without a login the tap opens PassportActivity; login signs in through the passport SDK
		// and stores the user, so the next tap is accepted.
		WebTests.login();
		play.findViewById(R.id.btnDing).performClick();
		WebTests.waitFor(() -> "1".equals(likes.getText().toString()));
		play.findViewById(R.id.btnDing).performClick();
		// A second like from the same user is refused with a toast, and the count stays at 1.
		WebTests.waitFor(() -> "不能重复点赞".equals(ShadowToast.getTextOfLatestToast()));

		// comments: none yet; one posted shows
		GlobalTitleView title = (GlobalTitleView) play.findViewById(R.id.header);
		// The comment count is the text of the title bar's right button.
		WebTests.waitFor(() -> "0".equals(title.getRightDiyBtn().getText().toString()));
		play.findViewById(R.id.tv_comment).performClick();
		Intent write = shadowOf(play).getNextStartedActivityForResult().intent;
		assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
		// The comment page is never built: its result is handed back with result code 1 and the
		// content extra, and the screen posts the comment from that result.
		shadowOf(play).receiveResult(write, 1, new Intent().putExtra("extra_comment_content", "讲得好"));
		WebTests.waitFor(() -> "1".equals(title.getRightDiyBtn().getText().toString()));
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
	}

	/** Sends text from the send page that intent opens; the page's result. */
	static Intent send(Intent intent, String text) throws Exception {
		// The page posts the text and finishes itself; the result intent is null when it finished
		// without setting one, as after a refused or failed post.
		SendDanmakuActivity sender = Robolectric.buildActivity(SendDanmakuActivity.class, intent).setup().get();
		((EditText) sender.findViewById(R.id.edit_danmu)).setText(text);
		sender.findViewById(R.id.send_danmu).performClick();
		WebTests.waitFor(() -> sender.isFinishing());
		return shadowOf(sender).getResultIntent();
	}

	@Test
	public void danmakuAreSentShownAndKeptForTheNextViewer() throws Exception {
		ActivityController<VideoPlayActivity> c = open();
		VideoPlayActivity play = c.get();
		GameVideoView video = video(play);
		View p = video.getPortraitController();
		p.findViewById(R.id.imgv_danmu_edit).performClick();
		// Before the danmaku have loaded, the edit button only shows a toast and opens nothing.
		assertEquals("正在加载弹幕中，请稍后再试", ShadowToast.getTextOfLatestToast());
		// danmaku is called inside the wait so the surface exists and the view can prepare; the
		// empty list shows video 103 has no danmaku yet.
		WebTests.waitFor(() -> danmaku(video).isEmpty() && video.getDanmakuView().isPrepared()); // none yet
		p.findViewById(R.id.imgv_danmu_edit).performClick();
		// Once prepared but logged out, the tap asks for a login.
		assertEquals(PassportActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

		WebTests.login();
		p.findViewById(R.id.imgv_danmu_edit).performClick();
		Intent send = shadowOf(play).getNextStartedActivityForResult().intent;
		assertEquals(SendDanmakuActivity.class.getName(), send.getComponent().getClassName());
		// The send page gets the video id as a long extra.
		assertEquals(103, send.getLongExtra("vid", 0));
		// A refused word closes the page without a result, so send returns null.
		assertNull(send(send, "开外挂")); // a sensitive word
		assertEquals("当前弹幕涉及敏感词汇", ShadowToast.getTextOfLatestToast());
		// A successful send's result is handed back with RESULT_CODE_SENDDANMAKU, and the player
		// shows the new danmaku on screen within 1.5 s.
		shadowOf(play).receiveResult(send, SendDanmakuActivity.RESULT_CODE_SENDDANMAKU, send(send, "第一条弹幕"));
		idle(1500);
		assertEquals("[第一条弹幕]", danmaku(video).toString());

		// hidden and shown in landscape
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		View l = video.getLandscapeController();
		l.findViewById(R.id.imgv_danmu_switch).performClick();
		assertEquals("[]", danmaku(video).toString());
		l.findViewById(R.id.imgv_danmu_switch).performClick();
		assertEquals("[第一条弹幕]", danmaku(video).toString());
		// The screen is run down completely, so the next open is a fresh one, as another viewer
		// would get.
		c.pause().stop().destroy();

		// the next viewer (who goes on where he was, then back to the start) gets it at its time
		RuntimeEnvironment.setQualifiers("+port");
		// Portrait is set again before opening, because the last change left landscape.
		GameVideoView again = video(open().get());
		// Called only to create the surface so the danmaku view can prepare.
		danmaku(again);
		WebTests.waitFor(() -> again.getDanmakuView().isPrepared());
		SeekBar bar = (SeekBar) again.getPortraitController().findViewById(R.id.sb_media_controller_progress);
		bar.setProgress(0);
		again.getPortraitController().onStopTrackingTouch(bar);
		// its danmaku are fetched again from the start: the clock moves only once they are there, or a slow reply
		// leaves the video seconds ahead of them (and of the suggestions asked for at its place)
		WebTests.waitFor(() -> again.getDanmakuView().isPrepared() && again.getDanmakuView().getCurrentTime() < 1000);
		// Each poll moves the clock 100 ms before reading; waitFor allows 200 polls of 25 ms, so
		// up to 20 s of video time.
		WebTests.waitFor(() -> {
			idle(100);
			return danmaku(again).contains("第一条弹幕");
		});
		// and among the suggestions to send
		again.getPortraitController().findViewById(R.id.imgv_danmu_edit).performClick();
		SendDanmakuActivity sender = Robolectric.buildActivity(SendDanmakuActivity.class,
				shadowOf((android.app.Activity) again.getActivity()).getNextStartedActivityForResult().intent).setup().get();
		// The suggestions are the children of the scroll view's only child.
		ViewGroup suggestions = (ViewGroup) ((ViewGroup) sender.findViewById(R.id.hsv_random_danmu)).getChildAt(0);
		// The single suggestion is the danmaku sent earlier; tapping it finishes the page with
		// that text as its result, with no typing.
		WebTests.waitFor(() -> suggestions.getChildCount() == 1);
		suggestions.getChildAt(0).performClick();
		WebTests.waitFor(() -> sender.isFinishing());
		assertEquals("第一条弹幕", shadowOf(sender).getResultIntent().getStringExtra(SendDanmakuActivity.EXTRA_SENDDANMAKU_CONTENT));

		// a post that fails closes the page too, with no result
		StandInServer.stop();
		assertNull(send(send, "第二条弹幕"));
	}

	@Test
	public void offlineOnlyADownloadedVideoPlays() throws Exception {
		VideoListActivity screen = VideoListActivityTest.open();
		VideoListActivityTest.rows(screen, 19);
		VideoPlayActivity play = play(screen, 0).get();
		video(play).getPortraitController().findViewById(R.id.iv_media_controller_download).performClick();
		// When not on Wi-Fi a download asks for confirmation first; clickDialog presses tv_sure in
		// that dialog.
		UploadTests.clickDialog(R.id.tv_sure); // not on Wi-Fi
		// The list was cleared in setUp, so entry 0 is this download.
		DownloadTask task = MainApplication.downloadingList.get(0);
		assertEquals(103, task.videoId);
		WebTests.waitFor(() -> task.getStatus2() == DownloadTask.STATUS_FINISHED);
		// Like the server links in media, the downloaded file must be known to Robolectric's
		// player before it can play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(task.downloadLocalFilePath), new ShadowMediaPlayer.MediaInfo(30000, 100));

		ConnectivityManager cm = (ConnectivityManager) WebTests.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The finally puts the network back however the block ends.
		try {
			play = play(screen, 0).get();
			assertTrue(video(play).isPlaying());
			// Offline, the player takes the downloaded .ts file instead of the .m3u8 link.
			assertEquals("103-1.ts", url(video(play)));
			assertFalse(video(play).getPortraitController().findViewById(R.id.iv_media_controller_download).isEnabled());
			play.findViewById(R.id.btnDing).performClick();
			assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
			// Toasts are reset between checks so each assertion sees the toast of its own tap, not
			// the identical earlier text.
			ShadowToast.reset();
			video(play).getPortraitController().findViewById(R.id.imgv_danmu_edit).performClick();
			assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());

			ShadowToast.reset();
			// Row 1, video 104, was never downloaded: it keeps its link but does not play, and the
			// offline toast shows.
			play = play(screen, 1).get();
			assertEquals("104-1.m3u8", url(video(play)));
			assertFalse(video(play).isPlaying());
			assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
		}
	}
}
