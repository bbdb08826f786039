/*
 * Tests the video page of MyUploadFragmentActivity for a logged-in user. setUp switches to that
 * page, finds the MyVideoFragment among the shown fragments, waits for its three server videos and
 * records the header count, so that an upload in progress shows as exactly one extra header. The
 * tests start VideoUpService with a registered movie while the static isStop is set, so the upload
 * waits at 0% until the row's buttons resume or cancel it. tearDown resets the service's static
 * flags so no test inherits another's upload state.
 */
package com.telnovel.game.fragment;

import static com.telnovel.game.VideoUploadSteps.http;
import static com.telnovel.game.VideoUploadSteps.movie;
import static com.telnovel.game.VideoUploadSteps.registered;
import static com.telnovel.game.VideoUploadSteps.settle;
import static com.telnovel.game.VideoUploadSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnovel.game.MyUploadFragmentActivity;
import com.telnovel.game.R;
import com.telnovel.game.UploadVideoPlayActivity;
import com.telnovel.game.VideoUploadSteps;
import com.telnovel.game.bean.Video;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.service.VideoUpService;
import com.telnovel.game.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** My videos, the video page of the upload records: the list with states, the running upload, pause, cancel, play. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoFragmentTest {

	private MyUploadFragmentActivity act;
	private XListView list;
	/**
	 * Header count before any upload; an upload row adds one more header.
	 */
	private int headers;

	@Before
	public void setUp() throws Exception {
		VideoUploadSteps.start();
		VideoUploadSteps.login();
		act = Robolectric.buildActivity(MyUploadFragmentActivity.class).setup().get();
		// Switches to the video page; its fragment is then looked up among the manager's
		// fragments.
		act.findViewById(R.id.rbVideo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment page : act.getSupportFragmentManager().getFragments()) {
			if (page instanceof MyVideoFragment) {
				list = (XListView) page.getView().findViewById(R.id.listview_formation);
			}
		}
		// Waits for the three videos the server holds for this user.
		waitFor(() -> rows().getCount() == 3);
		headers = list.getHeaderViewsCount();
	}

	@After
	public void tearDown() {
		// The flags are static and outlive the service, so they are cleared after each test.
		VideoUpService.isRunning = false;
		VideoUpService.isStop = false;
		StandInServer.stop();
	}

	@Test
	public void listsMyVideosFollowsTheUploadAndPlaysAPublishedOne() throws Exception {
		assertEquals("地宫路线演示 审核中", row(0));
		assertEquals("我的第一个视频：帮战集锦 已发布", row(1));
		assertEquals("未通过审核的视频 未通过", row(2));

		// an upload paused: its row above the list, resumed from the row's button
		VideoUpService.isStop = true;
		// isStop was set before start, so the 300 KB upload waits at 0% while its row shows.
		Robolectric.buildService(VideoUpService.class, registered(movie("new.mp4", 300 * 1024), "新上传")).create()
				.startCommand(0, 1);
		// The running upload shows as an extra header above the list.
		waitFor(() -> list.getHeaderViewsCount() == headers + 1);
		View uploading = list.getAdapter().getView(headers, null, list);
		assertEquals("新上传", ((TextView) uploading.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("0%", ((TextView) uploading.findViewById(R.id.tvProgressBarNum)).getText().toString());
		// The row's state button clears isStop and the upload runs to its end.
		uploading.findViewById(R.id.btnUploadState).performClick();
		assertFalse(VideoUpService.isStop);
		// When it finishes, a success toast shows, the header goes away and the new video heads
		// the list under review.
		waitFor(() -> "您已经上传成功".equals(ShadowToast.getTextOfLatestToast()) && rows().getCount() == 4);
		assertEquals(headers, list.getHeaderViewsCount());
		assertEquals("新上传 审核中", row(0));

		// a published video opens the player on its play list; one under review opens nothing
		shadowOf(list).performItemClick(headers + 1);
		// Position headers+1 is the second video, still under review, so nothing opens.
		assertNull(shadowOf(act).getNextStartedActivity());
		// Position headers+2 is the published video 301, which opens the player with its m3u8
		// list; fetching the first playlist gives text starting with #EXTM3U.
		shadowOf(list).performItemClick(headers + 2);
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals(UploadVideoPlayActivity.class.getName(), play.getComponent().getClassName());
		Video video = (Video) play.getSerializableExtra("extra_video");
		assertEquals(301, video.getId());
		assertTrue(http(video.getM3u8List().get(0).getM3u8Url(), null).startsWith("#EXTM3U"));
	}

	@Test
	public void aCancelledUploadLeavesNothing() throws Exception {
		VideoUpService.isStop = true;
		Robolectric.buildService(VideoUpService.class, registered(movie("gone.mp4", 300 * 1024), "取消的")).create()
				.startCommand(0, 1);
		waitFor(() -> list.getHeaderViewsCount() == headers + 1);
		// Cancel stops the service at once and removes the upload header.
		list.getAdapter().getView(headers, null, list).findViewById(R.id.btnUploadCancel).performClick();
		assertFalse(VideoUpService.isRunning);
		assertEquals(headers, list.getHeaderViewsCount());
		// Clearing isStop and waiting 1.5 s gives any paused upload time to go on; the server list
		// must still lack the cancelled video.
		VideoUpService.isStop = false;
		settle(1500);
		assertFalse(http(RequestBuilder.getMyVideoListRequest(1, 20, "10001", "173").getUrl(), null).contains("取消的"));
	}

	private ListAdapter rows() {
		// The wrapped adapter lists only the videos, without the headers.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** A row as shown: its title and its state. */
	private String row(int position) {
		// Rows come from the wrapped adapter, so position 0 is the first video.
		View row = rows().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) row.findViewById(R.id.tvDing)).getText();
	}
}
