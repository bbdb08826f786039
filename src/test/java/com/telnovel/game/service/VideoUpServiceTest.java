/*
 * Starts VideoUpService with an intent that VideoUploadSteps builds for a registered file of a
 * given size, and collects every progress broadcast through a receiver registered for the
 * scheme-plus-class action. Tests wait on those broadcasts, then read the uploader's list back
 * from the server through the my-videos request and parser. The static isRunning and isStop flags
 * are shared with the service and outlive a test, so tearDown resets them.
 */
package com.telnovel.game.service;

import static com.telnovel.game.VideoUploadSteps.app;
import static com.telnovel.game.VideoUploadSteps.http;
import static com.telnovel.game.VideoUploadSteps.movie;
import static com.telnovel.game.VideoUploadSteps.registered;
import static com.telnovel.game.VideoUploadSteps.settle;
import static com.telnovel.game.VideoUploadSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telnovel.game.R;
import com.telnovel.game.VideoUploadSteps;
import com.telnovel.game.bean.PlayerVideoBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.parse.MyVideoListParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The upload service sends a registered file to the stand-in server in 200 KB pieces (the server checks the file it
 * assembles against the MD5 registered), broadcasting its progress; pause and cancel through its static switches.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUpServiceTest {

	/**
	 * Filled by the receiver in order of arrival; lastPercent reads the last entry.
	 */
	private final List<Intent> progress = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		VideoUploadSteps.start();
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(intent);
			}
		}, new IntentFilter(app().getString(R.string.strategy_scheme) + app().getString(R.string.app_sclass)));
	}

	@After
	public void tearDown() {
		VideoUpService.isRunning = false;
		VideoUpService.isStop = false;
		StandInServer.stop();
	}

	@Test
	public void sendsTheFileInPiecesAndTheServerListsIt() throws Exception {
		// A 500 KB file is 512000 bytes, more than two 200 KB pieces.
		Robolectric.buildService(VideoUpService.class, registered(movie("a.mp4", 500 * 1024), "帮战录像")).create()
				.startCommand(0, 1);
		waitFor(() -> lastPercent() == 100);

		List<Integer> percents = new ArrayList<Integer>();
		// Every broadcast must carry a percent and the title. After the 2-byte probe the percent
		// is 0. After byte 204801 it is 204802 * 100 / 512000 = 40, after byte 409601 it is 80,
		// and the final 102398 bytes bring it to 100.
		for (Intent intent : progress) {
			percents.add(intent.getIntExtra(VideoUpService.PROGRESSBAR_NUM, -1));
			assertEquals("帮战录像", intent.getStringExtra(VideoUpService.VIDEO_TITLE));
		}
		// the probe (bytes 0-1), then 2-204801, 204802-409601, and the rest
		assertEquals("[0, 40, 80, 100]", percents.toString());
		PlayerVideoBean mine = myVideos().get(0);
		assertEquals("帮战录像", mine.getTitle());
		// A new upload is listed with the under-review status text.
		assertEquals("审核中", mine.getStatusMsg());
	}

	@Test
	public void aFileOfOnePieceArrivesWhole() throws Exception {
		// 100 KB fits in a single piece, so the probe and one piece finish the upload.
		Robolectric.buildService(VideoUpService.class, registered(movie("b.mp4", 100 * 1024), "短片")).create()
				.startCommand(0, 1);
		waitFor(() -> lastPercent() == 100);
		assertEquals("短片", myVideos().get(0).getTitle());
	}

	@Test
	public void aPausedUploadWaitsAndACancelledOneKeepsNothing() throws Exception {
		// Set before start, so the service pauses as soon as it begins. Its first broadcast
		// carries BUTTON_STATE true and percent 0.
		VideoUpService.isStop = true;
		int listed = myVideos().size();
		Robolectric.buildService(VideoUpService.class, registered(movie("c.mp4", 300 * 1024), "暂停")).create()
				.startCommand(0, 1);
		waitFor(() -> !progress.isEmpty());
		assertTrue(progress.get(0).getBooleanExtra(VideoUpService.BUTTON_STATE, false));
		assertEquals(0, lastPercent());

		// Clearing isRunning while the upload is paused cancels it. After settling, the broadcast
		// count is taken so the test can check that resuming adds none.
		VideoUpService.isRunning = false;
		settle(1500);
		int heard = progress.size();
		VideoUpService.isStop = false;
		settle(500);
		// No broadcast arrives after isStop is cleared and the list gains no entry, so the
		// cancelled upload neither resumed nor left a video.
		assertEquals(heard, progress.size());
		assertEquals(listed, myVideos().size());
	}

	private int lastPercent() {
		// Gives -1 when nothing has been heard or the extra is missing, so a wait for 100 cannot
		// pass early.
		return progress.isEmpty() ? -1 : progress.get(progress.size() - 1).getIntExtra(VideoUpService.PROGRESSBAR_NUM, -1);
	}

	/** The tester's videos as the my-videos page reads them. */
	private List<PlayerVideoBean> myVideos() throws Exception {
		// Requests the first page of 20 for uid 10001 directly over HTTP with no body, and parses
		// it the way the screen does.
		return new MyVideoListParser().parseToList(
				http(RequestBuilder.getMyVideoListRequest(1, 20, "10001", "173").getUrl(), null), app());
	}
}
