package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.bean.MhwBean;
import com.telnovel.game.util.MhwUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** A record's detail (a list row opens it with the record's id), and downloading or watching it. */
@RunWith(RobolectricTestRunner.class)
public class MhwDetailActivityTest {

	/**
	 * Kept so a test can set the active network to null and later restore the original
	 * NetworkInfo.
	 */
	private ConnectivityManager cm;
	private NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		MhwTesting.start();
		cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		network = cm.getActiveNetworkInfo();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Waits until the name is filled or a toast has appeared, so a load that fails offline also
	 * returns.
	 */
	private Activity open(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MhwDetailActivity.class);
		intent.putExtra("request_id", id);
		final Activity activity = Robolectric.buildActivity(MhwDetailActivity.class, intent).setup().get();
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				return text(activity, R.id.nameView).length() > 0 || ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheRecordAndWithoutANetworkRetries() throws Exception {
		// Set to offline before the activity opens, so its first load fails and shows the empty
		// view.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity activity = open("3");
		View empty = activity.findViewById(R.id.emptyView);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(activity, R.id.nameView));

		shadowOf(cm).setActiveNetworkInfo(network);
		// performClick returns true only when the view has a click listener. This click starts the
		// retry now that the network is back.
		assertTrue(empty.performClick());
		final Activity shown = activity;
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				return text(shown, R.id.nameView).length() > 0;
			}
		});
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals("标题:比武大会第3场", text(activity, R.id.nameView));
		assertEquals("作者:龙太子", text(activity, R.id.authorView));
		assertEquals("大小:0KB", text(activity, R.id.sizeView));
		assertEquals("时间:2016-04-04", text(activity, R.id.dateView));
		assertEquals("区服:紫禁城", text(activity, R.id.serverView));
		assertEquals("比武大会决赛录像", text(activity, R.id.introView));
	}

	@Test
	public void downloadsTheRecordThenOpensThePlayer() throws Exception {
		Activity activity = open("3");
		// The download's URL is the key under which MhwUtil.query finds the downloaded row.
		String url = StandInServer.get().root + "mhw/file/3.mhw";
		activity.findViewById(R.id.downloadButton).performClick();
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				return "下载成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		// The file is named after the record's title and saved in the mhw folder of external
		// storage.
		File file = new File(Environment.getExternalStorageDirectory(), "mhw/比武大会第3场.mhw");
		assertEquals("MHW-RECORD 3", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		MhwBean row = MhwUtil.query(url);
		assertEquals(file.getPath(), row.getPath());
		assertEquals(file.length(), row.getSize());
		assertTrue(row.getTime() > 0);

		// downloaded: the button opens the player, or offers it while it is not installed
		activity.findViewById(R.id.downloadButton).performClick();
		// The player package is not yet known to the package manager, so the click shows a dialog
		// and starts nothing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		ComponentName player = new ComponentName("com.netease.xyq", "com.netease.xyq.Main");
		// Registers the player as a launcher activity so the next click can resolve it and start
		// it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, launcher);
		activity.findViewById(R.id.downloadButton).performClick();
		assertEquals(player, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void aFailedDownloadLeavesNoRecord() throws Exception {
		Activity activity = open("3");
		// The network goes away only after the detail has loaded, so it is the download that
		// fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.downloadButton).performClick();
		// A single idle is enough, because the failure toast is shown without waiting on the
		// server.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(MhwUtil.query(StandInServer.get().root + "mhw/file/3.mhw"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "mhw/比武大会第3场.mhw").exists());
	}
}
