/*
 * Checks that the video tab of OriginalFragmentActivity lists the players' videos and that a row
 * plays in UploadVideoPlayActivity. It relies on VideoPlayActivityTest for the media setup, idling
 * and reading the player, and on VideoListActivityTest.settle before the server stops. After the
 * row is tapped, the started intent is used to build the player screen. The test then checks that
 * the player is playing, its stream name, title and ding count, and the prompts shown at the end.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telnovel.game.fragment.PlayVideoFragment;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.media.gamevideo.GameVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInServer;

/** The players' videos: the video tab of the original centre lists them; a row plays its video. */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoPlayActivityTest {

	@Before
	public void setUp() throws Exception {
		// VideoPlayActivityTest.media prepares the server that UploadTests.start returned for
		// video playback.
		VideoPlayActivityTest.media(UploadTests.start());
	}

	@After
	public void tearDown() throws Exception {
		VideoListActivityTest.settle();
		StandInServer.stop();
	}

	@Test
	public void thePlayersVideosPlay() throws Exception {
		OriginalFragmentActivity centre = Robolectric.buildActivity(OriginalFragmentActivity.class,
				new Intent().putExtra("request_title", "原创").putExtra("need_back", false)).setup().get();
		((RadioGroup) centre.findViewById(R.id.gameRankRadioGroup)).check(R.id.rbVideo);
		PlayVideoFragment videos = UploadTests.fragment(centre, PlayVideoFragment.class);
		// rows is retried until all three rows show in this order, each as title followed by its
		// ding count.
		UploadTests.waitFor(() -> Arrays.asList("我的第一次比武 2", "五开刷副本 0", "宝宝出神兽了 0").equals(UploadTests.rows(videos)));
		ListView list = (ListView) videos.getView().findViewById(R.id.listview_formation);
		// The first row sits after the list's header views, hence getHeaderViewsCount as the
		// position.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);

		UploadVideoPlayActivity play = Robolectric.buildActivity(UploadVideoPlayActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		VideoPlayActivityTest.idle(500);
		GameVideoView video = VideoPlayActivityTest.video(play);
		assertTrue(video.isPlaying());
		assertEquals("201-1.m3u8", VideoPlayActivityTest.url(video));
		assertEquals("视频", ((GlobalTitleView) play.findViewById(R.id.header)).getTitle());
		UploadTests.waitFor(() -> "2".equals(((TextView) play.findViewById(R.id.tvDingCount)).getText().toString()));
		// no next video of a player's
		VideoPlayActivityTest.idle(30000);
		assertEquals(View.GONE, video.findViewById(R.id.v_media_ask_next).getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.v_media_ask_replay).getVisibility());
	}
}
