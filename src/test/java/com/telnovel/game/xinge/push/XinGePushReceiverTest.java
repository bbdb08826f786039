/*
 * Sends the push service's broadcast action, with a title and a JSON custom_content, to the
 * application. It checks which activity XinGePushReceiver starts for each type value and the
 * extras it fills in. Each case reads the next started activity off the application's queue, so
 * cases run in order and each push must start exactly one activity for the next case to read its
 * own.
 */
package com.telnovel.game.xinge.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telnovel.game.AlbumDetailActivity;
import com.telnovel.game.DyouDetailActivity;
import com.telnovel.game.FeedBackActivity;
import com.telnovel.game.GuideActivity;
import com.telnovel.game.LivePlayActivity;
import com.telnovel.game.NewsDetailActivity2;
import com.telnovel.game.StrategyDetailActivity;
import com.telnovel.game.TranslucentDialogActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.bean.Album;
import com.telnovel.game.gift.GiftDetailActivity;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.ui.detail.DetailActivity;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push (the XG push service's broadcast to XinGePushReceiver) opens its item. */
@RunWith(RobolectricTestRunner.class)
public class XinGePushReceiverTest {

	/** The screen the push opens, with its extras. */
	private static Intent push(String title, String customContent) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION)
				.putExtra("title", title).putExtra("custom_content", customContent));
		// Broadcasts are delivered on the main looper; idling it runs the receiver before the
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertScreen(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void eachTypeOpensItsScreenWithTheItem() {
		Intent intent = push("新视频", "{\"type\":1,\"contentId\":\"55\",\"source\":\"/cont/v/\"}");
		assertScreen(VideoPlayActivity.class, intent);
		// For a video, the contentId, source, title, the type as a string and the PUSH_TYPE marker
		// are joined to compare in one assert.
		assertEquals("55 /cont/v/ 新视频 1 PUSH_TYPE", intent.getStringExtra(XinGePushReceiver.PUSH_CONTENT_ID) + " "
				+ intent.getStringExtra("s") + " " + intent.getStringExtra("t") + " " + intent.getStringExtra("p") + " "
				+ intent.getStringExtra("PUSH_TYPE"));
		intent = push("图集", "{\"type\":2,\"contentId\":\"99\"}");
		assertScreen(AlbumDetailActivity.class, intent);
		// An album arrives as a serialized Album carrying the id and the push title.
		Album album = (Album) intent.getSerializableExtra("album");
		assertEquals("99 图集", album.getId() + " " + album.getTitle());
		intent = push("新闻", "{\"type\":3,\"contentId\":\"66\",\"source\":\"/ops/news/\"}");
		assertScreen(NewsDetailActivity2.class, intent);
		assertEquals("/ops/news/", intent.getStringExtra("s"));
		intent = push("直播", "{\"type\":9,\"contentId\":\"77\"}");
		assertScreen(LivePlayActivity.class, intent);
		assertEquals("77", intent.getStringExtra("game_live_roomid"));
		intent = push("攻略", "{\"type\":11,\"gameCode\":\"1001\"}");
		assertScreen(StrategyDetailActivity.class, intent);
		assertEquals("1001", intent.getStringExtra("gameCode"));
		intent = push("礼包", "{\"type\":13,\"contentId\":\"12\"}");
		assertScreen(GiftDetailActivity.class, intent);
		// The gift id is an int parsed from the string contentId "12", and the gift name is the
		// push title.
		assertEquals("12 礼包", intent.getIntExtra("gift_id", 0) + " " + intent.getStringExtra("gift_name"));
		assertScreen(FeedBackActivity.class, push("反馈", "{\"type\":16}"));
		// Type 40002 uses contentId as the download URL and source as the version, and its
		// AppModel is named by the push title.
		intent = push("新版本", "{\"type\":40002,\"contentId\":\"http://x/app.apk\",\"source\":\"2.0\"}");
		assertScreen(TranslucentDialogActivity.class, intent);
		assertEquals("2.0 新版本", intent.getStringExtra("app_version") + " "
				+ ((AppModel) intent.getSerializableExtra("MobileGameModel")).getGameName());
		intent = push("管理", "{\"type\":40003}");
		assertScreen(ManagerActivity.class, intent);
		// Type 40003 opens the manager with manager_type 1.
		assertEquals(1, intent.getIntExtra("manager_type", 0));
		intent = push("手游", "{\"type\":40004,\"contentId\":\"31\"}");
		assertScreen(DetailActivity.class, intent);
		// The game id becomes an int extra, 31.
		assertEquals(31, intent.getIntExtra("game_detail_id", 0));
		intent = push("端游", "{\"type\":40005,\"contentId\":\"1002\"}");
		assertScreen(DyouDetailActivity.class, intent);
		assertEquals("1002 端游", intent.getStringExtra("game_code") + " " + intent.getStringExtra("game_name"));
		// Type 40006 carries only an AppModel named by the title.
		assertEquals("下载", ((AppModel) push("下载", "{\"type\":40006}").getSerializableExtra("MobileGameModel")).getGameName());

		// A type with no case of its own, here 7, falls back to GuideActivity with ACTION_MAIN.
		intent = push("其他", "{\"type\":7}");
		assertScreen(GuideActivity.class, intent);
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
	}
}
