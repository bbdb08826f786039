/*
 * Opens a news article screen through PageCtrl and hands its WebView client a video link from the
 * server. It then follows the VideoNewsPlayActivity that the client starts. The NewsVideoView
 * plays the link, shows its danmaku at their times, lets them be hidden and shown, pauses and
 * resumes, and finishes the screen once the 30 s clip ends. Media registration, looper idling and
 * danmaku reading come from VideoPlayActivityTest, and settle comes from VideoListActivityTest.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.view.media.newsvideo.NewsVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** An article's video: its link plays full screen with its danmaku, and the end closes it. */
@RunWith(RobolectricTestRunner.class)
public class VideoNewsPlayActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = WebTests.start();
		// Registers every server video link with Robolectric's player so the article's link can
		// prepare and play.
		VideoPlayActivityTest.media(server);
	}

	@After
	public void tearDown() throws Exception {
		VideoListActivityTest.settle();
		StandInServer.stop();
	}

	@Test
	public void anArticlesVideoPlays() throws Exception {
		PageCtrl.startNewsDetailActivity(WebTests.app(), "资讯", "101", "1", null, 1);
		// startNewsDetailActivity only starts an intent; the screen is built here from the intent
		// Robolectric recorded.
		NewsDetailActivity2 article = Robolectric.buildActivity(NewsDetailActivity2.class,
				shadowOf(WebTests.app()).getNextStartedActivity()).setup().get();
		WebView page = (WebView) article.findViewById(R.id.wvWebView);
		// The client claims the .m3u8 link instead of letting the page load it, and starts the
		// player as the next activity.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.root + "video/file/101-1.m3u8"));
		Intent intent = shadowOf(WebTests.app()).getNextStartedActivity();
		VideoNewsPlayActivity play = Robolectric.buildActivity(VideoNewsPlayActivity.class, intent).setup().get();
		// Half a second covers the 100 ms preparation delay set in media and lets playback start.
		VideoPlayActivityTest.idle(500);
		NewsVideoView video = (NewsVideoView) ((android.view.ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(video.isPlaying());
		assertEquals("101-1.m3u8", VideoPlayActivityTest.url(video));
		View controller = video.getLandscapeController();
		// Called for its effect: it fires surfaceCreated on the danmaku surface so the danmaku
		// view can prepare.
		VideoPlayActivityTest.danmaku(video);
		WebTests.waitFor(() -> video.getDanmakuView().isPrepared());
		VideoPlayActivityTest.idle(1500);
		// At 1.5 s only the first danmaku is due; the second appears within the next second, as
		// the later check shows.
		assertEquals("[前排]", VideoPlayActivityTest.danmaku(video).toString());
		controller.findViewById(R.id.imgv_danmu_switch).performClick();
		assertEquals("[]", VideoPlayActivityTest.danmaku(video).toString());
		controller.findViewById(R.id.imgv_danmu_switch).performClick();
		VideoPlayActivityTest.idle(1000);
		assertEquals("[前排, 好看]", VideoPlayActivityTest.danmaku(video).toString());
		controller.findViewById(R.id.iv_media_controller_play).performClick();
		assertFalse(video.isPlaying());
		controller.findViewById(R.id.iv_media_controller_play).performClick();
		assertTrue(video.isPlaying());
		// Thirty more seconds of clock run past the clip's 30 s end, at which the screen finishes
		// itself.
		VideoPlayActivityTest.idle(30000);
		assertTrue(play.isFinishing());
	}
}
