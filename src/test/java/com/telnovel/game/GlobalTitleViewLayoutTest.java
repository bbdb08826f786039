/*
 * Checks on three screens that the title bar is 48 dp tall in the title_bg colour and that the
 * screen's content starts below it and is taller than it. barAbove idles the main looper so that
 * layout has run, then compares pixel heights and the content's position in the window.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.telnovel.game.logic.PageCtrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The shared title bar (GlobalTitleView) is a coloured bar's height; the screen's own content gets the window below it. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTitleViewLayoutTest {

	@After
	public void tearDown() throws Exception {
		// Settling comes before StandInServer.stop, while the server still answers.
		VideoListActivityTest.settle();
		StandInServer.stop();
	}

	private static void barAbove(Activity screen, int bar, View content) {
		shadowOf(Looper.getMainLooper()).idle();
		View title = screen.findViewById(bar);
		// 48 dp is converted with the display density and rounded, for example 72 px at density
		// 1.5.
		assertEquals(Math.round(48 * screen.getResources().getDisplayMetrics().density), title.getHeight());
		assertEquals(screen.getResources().getColor(R.color.title_bg), ((ColorDrawable) title.getBackground()).getColor());
		int[] at = new int[2];
		content.getLocationInWindow(at);
		// The content's top in window coordinates lies at or below the bar's bottom, and it is
		// taller than the bar, so it was not collapsed.
		assertTrue(at[1] >= title.getHeight());
		assertTrue(content.getHeight() > title.getHeight());
	}

	@Test
	public void thePersonalCentreTheArticleAndThePlayerShowBelowTheBar() throws Exception {
		VideoPlayActivityTest.media(PersonalTesting.start());
		MyActivity centre = MyActivityTest.open().get();
		barAbove(centre, R.id.header, centre.findViewById(R.id.scrollView));

		PageCtrl.startNewsDetailActivity(WebTests.app(), "最新", "101", "1", "", 2);
		Activity article = Robolectric.buildActivity(NewsDetailActivity2.class, shadowOf(WebTests.app()).getNextStartedActivity()).setup().get();
		// The web view's grandparent is taken as the article's content container.
		barAbove(article, R.id.global_title_view_news, (View) article.findViewById(R.id.wvWebView).getParent().getParent());

		VideoListActivity videos = VideoListActivityTest.open();
		VideoListActivityTest.rows(videos, 19);
		Activity player = VideoPlayActivityTest.play(videos, 0).get();
		barAbove(player, R.id.header, player.findViewById(R.id.video_view));
		// On the player, both the video view and the comment list must sit below the bar.
		barAbove(player, R.id.header, player.findViewById(R.id.list_comment));
	}
}
