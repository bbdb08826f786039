/*
 * Drives SchemaHandlerActivity with ACTION_VIEW links of the xyqgl scheme and checks which screen
 * it starts next and the extras it passes along. Each open call resolves the link against the
 * manifest, builds a fresh handler through Robolectric and keeps it in a field, so a test can then
 * ask whether that handler is finishing. setUp starts the server through WebTests before every
 * test and tearDown stops it. The second test relies on WebTests.login changing what the handler
 * does for the very same purchase and passport links.
 */
package com.telnovel.game;

import static com.telnovel.game.WebTests.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.show.act.ShowRechargeActivity;
import com.telnovel.game.xinge.push.XinGePushReceiver;
import com.zenlanor.platformsdk.PassportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Links of the app's scheme (SchemaHandlerActivity), as Android hands them to the app. */
@RunWith(RobolectricTestRunner.class)
public class SchemaHandlerActivityTest {

	@Before
	public void setUp() throws Exception {
		WebTests.start();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Holds the activity built by the latest open call; isFinishing must be read from it before
	 * the next open replaces it.
	 */
	private SchemaHandlerActivity handler;

	/** What the link opens; skipType as a strategy or game page passes it. */
	private Intent open(String link, String skipType) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("skip_type", skipType);
		// The link must match an intent filter in the manifest: for one that matches none,
		// resolveActivity gives null and this line throws NullPointerException rather than failing
		// an assertion.
		view.setClassName(app(), app().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		// setup runs create, start and resume, so by the time get returns the handler has already
		// read the link and started its target.
		handler = Robolectric.buildActivity(SchemaHandlerActivity.class, view).setup().get();
		// getNextStartedActivity also takes the intent off the queue, and gives null when the
		// handler started nothing.
		return shadowOf(handler).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		// Only works on explicit intents; one without a component throws NullPointerException
		// here.
		return intent.getComponent().getClassName();
	}

	@Test
	public void eachPathOpensItsScreenWithTheLinksValues() {
		Intent intent = open("xyqgl://xyq/strategy?id=7&name=副本", null);
		assertEquals(StrategyDetailActivity.class.getName(), screen(intent));
		assertEquals("7 副本", intent.getStringExtra("strategy_id") + " " + intent.getStringExtra("strategy_name"));
		// After forwarding a link the handler closes itself, so it does not stay on the back
		// stack.
		assertTrue(handler.isFinishing());
		assertEquals("8", open("xyqgl://xyq/wybb?id=8&name=x", null).getStringExtra("strategy_id"));
		intent = open("xyqgl://xyq/giftlist?gamecode=1001", null);
		assertEquals("1001 7", intent.getStringExtra("game_code") + " " + intent.getIntExtra("type", 0));
		intent = open("xyqgl://xyq/gift?id=12&name=新手礼包", null);
		assertEquals("12 新手礼包", intent.getIntExtra("gift_id", 0) + " " + intent.getStringExtra("gift_name"));
		intent = open("xyqgl://xyq/game?gamecode=1002&gametype=3", null);
		assertEquals(DyouDetailActivity.class.getName(), screen(intent));
		assertEquals("1002 3", intent.getStringExtra("game_code") + " " + intent.getIntExtra("game_type", 0));
		intent = open("xyqgl://xyq/video?id=55&source=/cont/v/", "from_skip_dyouDetial_type");
		assertEquals(VideoPlayActivity.class.getName(), screen(intent));
		// With skip_type from_skip_dyouDetial_type the video screen gets the id, the source path
		// under extra "s" and a Channel whose type is 4.
		assertEquals("55 /cont/v/ 4", intent.getStringExtra(XinGePushReceiver.PUSH_CONTENT_ID) + " " + intent.getStringExtra("s") + " "
				+ ((Channel) intent.getSerializableExtra(VideoPlayActivity.EXTRA_CHANNEL)).getChannelType());
		intent = open("xyqgl://xyq/news?id=66&source=/ops/news/", "from_skip_strategyDetial_type");
		assertEquals("66 /ops/news/ 2", intent.getStringExtra(NewsDetailActivity2.NEWS_IDS) + " "
				+ intent.getStringExtra(NewsDetailActivity2.NEWS_URI) + " " + intent.getIntExtra("fgmt_arg_type", 0));
		// The same news link without a skip_type gives fgmt_arg_type 5 instead of 2, so the value
		// follows the skip_type passed in.
		assertEquals(5, open("xyqgl://xyq/news?id=66", null).getIntExtra("fgmt_arg_type", 0));
		intent = open("xyqgl://xyq/gamelive?liveroomid=77", null);
		assertEquals("77 10", intent.getStringExtra("game_live_roomid") + " " + intent.getIntExtra("type", 0));
		assertEquals("88", open("xyqgl://xyq/liveshow?roomid=88", null).getStringExtra("roomid"));
		Album album = (Album) open("xyqgl://xyq/jpic?id=99&name=图集", null).getSerializableExtra("album");
		assertEquals("99 图集", album.getId() + " " + album.getTitle());
		// The url parameter arrives percent-encoded; the expected value shows the handler passes
		// it on decoded.
		intent = open("xyqgl://xyq/activity?url=http%3A%2F%2Flocalhost%2Fpage%2Factivity", null);
		assertEquals(WebViewActivity.class.getName(), screen(intent));
		assertEquals("http://localhost/page/activity CATE_APPOINT_ACTIVITY 活动", intent.getStringExtra(WebViewActivity.URL_ADDRESS)
				+ " " + intent.getStringExtra(WebViewActivity.CATEGORY) + " " + intent.getStringExtra(WebViewActivity.TITLE));

		// A path the handler does not know falls back to MainActivityNew instead of starting
		// nothing.
		assertEquals(MainActivityNew.class.getName(), screen(open("xyqgl://xyq/unknown?id=1", null)));
	}

	@Test
	public void passportAndPurchaseAskForALoginFirst() throws Exception {
		assertEquals(PassportActivity.class.getName(), screen(open("xyqgl://xyq/purchase", null)));
		// While it asks for a login the handler stays open, unlike after a forwarded link.
		assertFalse(handler.isFinishing());
		assertEquals(PassportActivity.class.getName(), screen(open("xyqgl://xyq/passport", null)));

		WebTests.login();
		assertEquals(ShowRechargeActivity.class.getName(), screen(open("xyqgl://xyq/purchase", null)));
		// Once logged in, the passport link starts no screen at all, and the handler still
		// finishes.
		assertNull(open("xyqgl://xyq/passport", null));
		assertTrue(handler.isFinishing());
	}
}
