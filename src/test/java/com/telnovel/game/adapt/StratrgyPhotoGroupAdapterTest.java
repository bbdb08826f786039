/*
 * Tests collecting picture groups from the list rows. setUp starts the server at the app's
 * server_root, puts the adapter on a ListView in a plain Activity, requests the first page of
 * picture groups, parses it with StrategyParser and passes the rows to addMoreData. The tests tap
 * a row's collect icon and check the toast and the gallery table of MyDBUtils. The waiting helpers
 * sleep in 50 ms steps and idle the main looper, because network callbacks arrive on other threads
 * and post back to it.
 */
package com.telnovel.game.adapt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.telnovel.game.R;
import com.telnovel.game.bean.StrategyPicGroup;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.MyDBUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** The picture-group rows: collecting a group keeps its pictures, a second tap lets it go. */
@RunWith(RobolectricTestRunner.class)
public class StratrgyPhotoGroupAdapterTest {

	/**
	 * Rebuilt in setUp for every test.
	 */
	private Activity activity;
	private StratrgyPhotoGroupAdapter adapter;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_root));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		adapter = new StratrgyPhotoGroupAdapter(activity);
		list = new ListView(activity);
		list.setAdapter(adapter);
		// the first page of the picture tab's groups, as the picture-group screen loads it
		final String[] reply = new String[1];
		// The reply is kept in a one-slot array: the callback fills it, a failure fills it with
		// "", and waitUntil stops once it is no longer null.
		RequestManager.getInstance(activity).requestData(RequestBuilder.getStrategyImageGroupsRequest("1", "20", "20", "0"),
				new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						reply[0] = content;
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						reply[0] = "";
					}

					@Override
					public void onCacheLoaded(String content) {
					}
				}, 504);
		// Waits until the reply is filled; if it never comes, the slot stays null and parsing
		// fails.
		waitUntil(reply);
		// The parser returns a map; the test relies on its "more" and "dataList" entries.
		Map<String, Object> page = StrategyParser.newInstance().parseImageGroup(reply[0]);
		assertEquals("2", page.get("more"));
		// Unchecked cast of the parsed rows; the first page gives the adapter 20 groups.
		adapter.addMoreData((List<StrategyPicGroup>) page.get("dataList"));
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Polls up to 600 times at 50 ms, about 30 s, and returns quietly when time runs out.
	 */
	private static void waitUntil(Object[] done) throws Exception {
		for (int i = 0; i < 600 && done[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps the collect icon of a row, then waits for what the tap asked of the server. */
	private void tapCollect(int position) throws Exception {
		// Passing the list as parent inflates the row as the list would.
		View row = adapter.getView(position, null, list);
		row.findViewById(R.id.collectIv).performClick();
		// The toast read right after the click is the baseline; the loop ends when the latest
		// toast is no longer that object, or after about 30 s.
		String before = ShadowToast.getTextOfLatestToast();
		for (int i = 0; i < 600 && before == ShadowToast.getTextOfLatestToast(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void collectAndUncollectAGroup() throws Exception {
		// Group 2001 with 3 pictures comes first on the page.
		assertEquals(20, adapter.getCount());
		StrategyPicGroup first = adapter.getItem(0);
		assertEquals("2001", first.getPicGroupId());
		assertEquals(3, first.getPicNumber());
		MyDBUtils db = MyDBUtils.getInstance(activity);
		// Baseline size, since the gallery table may already hold rows from before.
		int collected = db.getGalleryAll().size();

		tapCollect(0);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(db.isExistedInGalleryTab("2001"));
		assertEquals(collected + 1, db.getGalleryAll().size());
		// The first gallery row, taken here as the one just collected, keeps all 3 picture entries
		// in its imageData list.
		assertEquals(3, new JSONObject(db.getGalleryAll().get(0).getImageData()).getJSONArray("list").length());

		// A second tap on the same row removes the group, and the size returns to the baseline.
		tapCollect(0);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(db.isExistedInGalleryTab("2001"));
		assertEquals(collected, db.getGalleryAll().size());
	}

	@Test
	public void offlineNothingIsCollected() throws Exception {
		// Stopping the server first makes the collect request fail.
		StandInServer.stop();
		adapter.getView(1, null, list).findViewById(R.id.collectIv).performClick();
		// Gives the failing request about 1 s to report before the table is checked.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(MyDBUtils.getInstance(activity).isExistedInGalleryTab(adapter.getItem(1).getPicGroupId()));
	}
}
