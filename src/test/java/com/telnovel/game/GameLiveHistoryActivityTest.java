/*
 * Exercises the live-room watch history screen with VideoUploadSteps' server on Wi-Fi. setUp
 * empties the local history and inserts rooms 8001 and 8002 through GameLiveHistoryProvider.
 * open() fills the act and list fields that row(), rows() and answer() read, so it must run first.
 * Logged in, the local rows are sent to the server and merged with its list; logged out, only
 * local rows show and deletes act on the database; without a network the local rows stay.
 */
package com.telnovel.game;

import static com.telnovel.game.VideoUploadSteps.app;
import static com.telnovel.game.VideoUploadSteps.http;
import static com.telnovel.game.VideoUploadSteps.network;
import static com.telnovel.game.VideoUploadSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.bean.GameLiveHistory;
import com.telnovel.game.db.GameLiveHistoryProvider;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.view.NormalEmptyView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The live-room watch history: the device's rows sent up once logged in, live states, delete and clear. */
@RunWith(RobolectricTestRunner.class)
public class GameLiveHistoryActivityTest {

	private GameLiveHistoryActivity act;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		VideoUploadSteps.start();
		network(ConnectivityManager.TYPE_WIFI);
		GameLiveHistory.deleteALLFromLocalDB(app());
		// Room 8001 gets the later latest_time of the two.
		watched("8001", 1462200000000L);
		watched("8002", 1461000000000L);
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void sendsTheDevicesRowsListsTheServersAndDeletes() throws Exception {
		VideoUploadSteps.login();
		open();
		// Three rows: the two local rooms and 8003 from the server's list.
		waitFor(() -> list.getCount() == 3);
		assertEquals("房间 8001 直播中|房间 8003 直播中|房间 8002 未开播", rows());
		// The local table is empty once its rows have been sent.
		assertEquals(0, GameLiveHistory.getAllFromLocalDB(app()).size());

		// a live room opens; one off air does not
		row(2).performClick();
		// Row 2 is 8002, which is not live, so no activity starts.
		assertNull(shadowOf(act).getNextStartedActivity());
		row(0).performClick();
		Intent live = shadowOf(act).getNextStartedActivity();
		assertEquals("8001", live.getStringExtra("game_live_roomid"));

		// In edit mode a row click toggles its selection instead of opening the room, and the
		// delete button shows the number selected, here 1.
		act.findViewById(R.id.tv_live_history_edit).performClick();
		row(2).performClick();
		Button delete = (Button) act.findViewById(R.id.btn_delete);
		assertEquals("删除(1)", delete.getText().toString());
		delete.performClick();
		answer("是否删除选中浏览记录");
		waitFor(() -> list.getCount() == 2);
		// After the delete, the count is gone from the button label.
		assertEquals("删除", delete.getText().toString());

		act.findViewById(R.id.btn_clear).performClick();
		answer("是否清除所有历史记录");
		waitFor(() -> list.getCount() == 0);
		// Clearing also leaves edit mode: the delete bar hides and the edit label returns.
		assertEquals(View.GONE, act.findViewById(R.id.vDeleteLayout).getVisibility());
		assertEquals("编辑", ((TextView) act.findViewById(R.id.tv_live_history_edit)).getText().toString());
		// A direct request made with arguments 1 and 50 returns an empty data array, so the clear
		// also emptied the server's list.
		assertEquals(0, new JSONObject(http(RequestBuilder.getLiveHistory(1, 50).getUrl(), null)).getJSONArray("data").length());
	}

	@Test
	public void showsTheDevicesRowsWhenLoggedOutAndDeletesThemThere() throws Exception {
		open();
		// Logged out, the rows come only from the database, so 8003 never appears.
		waitFor(() -> rows().equals("房间 8001 直播中|房间 8002 未开播"));
		act.findViewById(R.id.tv_live_history_edit).performClick();
		row(1).performClick();
		act.findViewById(R.id.btn_delete).performClick();
		answer("是否删除选中浏览记录");
		// The delete applies at once; row 1 was 8002, so only 8001 remains locally.
		assertEquals("房间 8001 直播中", rows());
		assertEquals("8001", GameLiveHistory.getAllFromLocalDB(app()).get(0).getRoomId());
	}

	@Test
	public void saysSoWithoutANetwork() throws Exception {
		VideoUploadSteps.login();
		network(-1);
		open();
		// With network(-1) the screen reports no network and its empty view shows the load_fail
		// text.
		assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		NormalEmptyView empty = (NormalEmptyView) act.findViewById(R.id.nev_history_list);
		// The empty view's second child holds its message text.
		assertEquals(app().getString(R.string.load_fail), ((TextView) empty.getChildAt(1)).getText().toString());
		// The two local rows were never sent, so they stay in the database.
		assertEquals(2, GameLiveHistory.getAllFromLocalDB(app()).size());
	}

	/** A live room watched on this device, as the live page keeps it. */
	private static void watched(String roomId, long time) {
		ContentValues row = new ContentValues();
		row.put(GameLiveHistoryProvider.Columns.room_id, roomId);
		row.put(GameLiveHistoryProvider.Columns.latest_time, time);
		app().getContentResolver().insert(GameLiveHistoryProvider.CONTENT_URI, row);
	}

	private void open() {
		act = Robolectric.buildActivity(GameLiveHistoryActivity.class).setup().get();
		list = (ListView) act.findViewById(R.id.lv_history);
		// Runs queued main-thread work so the first load's posted results are applied before
		// anything is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int position) {
		// Idles before reading, because getChildAt only returns rows that are laid out and
		// attached.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position);
	}

	private String rows() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Views are built from the adapter for every position, so rows off screen are read
			// too; rows are joined with "|" in adapter order.
			View row = list.getAdapter().getView(i, null, list);
			text.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.tv_live_history_room)).getText())
					.append(' ').append(((TextView) row.findViewById(R.id.tv_live_history_status)).getText());
		}
		return text.toString();
	}

	/** Yes to the dialog that asks question. */
	private static void answer(String question) {
		// The question text is checked before confirming, so an unexpected dialog fails instead of
		// being accepted.
		assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
