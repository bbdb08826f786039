package com.telnovel.game.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.telnovel.game.R;
import com.telnovel.game.bean.PlayerVideoBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.parse.MyVideoListParser;
import com.telnovel.game.util.Md5CaculateUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The upload service sends a registered file to the stand-in server in 200 KB pieces (the server checks the file it
 * assembles against the MD5 registered), broadcasting its progress; pause and cancel through its static switches.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUpServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Intent> progress = new ArrayList<Intent>();
	private String action;

	@Before
	public void setUp() throws Exception {
		StandInServer.start(app.getString(R.string.server_root));
		action = app.getString(R.string.strategy_scheme) + app.getString(R.string.app_sclass);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(intent);
			}
		}, new IntentFilter(action));
	}

	@After
	public void tearDown() {
		VideoUpService.isRunning = false;
		VideoUpService.isStop = false;
		StandInServer.stop();
	}

	@Test
	public void sendsTheFileInPiecesAndTheServerListsIt() throws Exception {
		Robolectric.buildService(VideoUpService.class, registered(500 * 1024, "帮战录像")).create().startCommand(0, 1);
		waitFor(() -> lastPercent() == 100);

		List<Integer> percents = new ArrayList<Integer>();
		for (Intent intent : progress) {
			percents.add(intent.getIntExtra(VideoUpService.PROGRESSBAR_NUM, -1));
			assertEquals("帮战录像", intent.getStringExtra(VideoUpService.VIDEO_TITLE));
		}
		// the probe (bytes 0-1), then 2-204801, 204802-409601, and the rest
		assertEquals("[0, 40, 80, 100]", percents.toString());
		PlayerVideoBean mine = myVideos().get(0);
		assertEquals("帮战录像", mine.getTitle());
		assertEquals("审核中", mine.getStatusMsg());
	}

	@Test
	public void aFileOfOnePieceArrivesWhole() throws Exception {
		Robolectric.buildService(VideoUpService.class, registered(100 * 1024, "短片")).create().startCommand(0, 1);
		waitFor(() -> lastPercent() == 100);
		assertEquals("短片", myVideos().get(0).getTitle());
	}

	@Test
	public void aPausedUploadWaitsAndACancelledOneKeepsNothing() throws Exception {
		VideoUpService.isStop = true;
		int listed = myVideos().size();
		Robolectric.buildService(VideoUpService.class, registered(300 * 1024, "暂停")).create().startCommand(0, 1);
		waitFor(() -> !progress.isEmpty());
		assertTrue(progress.get(0).getBooleanExtra(VideoUpService.BUTTON_STATE, false));
		assertEquals(0, lastPercent());

		VideoUpService.isRunning = false;
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		int heard = progress.size();
		VideoUpService.isStop = false;
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(heard, progress.size());
		assertEquals(listed, myVideos().size());
	}

	/** A file of size bytes on the device, registered with the server as the upload screen does: the service's intent. */
	private Intent registered(int size, String title) throws Exception {
		File file = new File(app.getExternalFilesDir(null), title + ".mp4");
		byte[] bytes = new byte[size];
		new Random(size).nextBytes(bytes);
		OutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		String md5 = Md5CaculateUtil.getHash(file.getPath(), "MD5");
		String[] sip = http(RequestBuilder.getServerRoot() + "push?sip", null).split(":");
		String host = "http://" + sip[0] + ":" + sip[1] + "/upload/";
		JSONObject check = new JSONObject(http(host + "checksum", "md5=" + md5 + "&user=10001&pwd=&size=" + size));
		assertTrue(check.getBoolean("addinfo"));
		String session = "gl0000000010001_" + md5;
		JSONObject info = new JSONObject(http(host + "addinfo_temp", "title=" + URLEncoder.encode(title, "UTF-8")
				+ "&desc=&clientfilename=" + URLEncoder.encode(file.getName(), "UTF-8") + "&bclass=17&filesize=" + size
				+ "&sclass=173&md5=" + md5 + "&user=10001&session_id=" + session));
		assertEquals("success", info.getString("status"));

		Intent intent = new Intent(app, VideoUpService.class);
		intent.putExtra(VideoUpService.ADDRESS, sip[0] + ":" + sip[1]);
		intent.putExtra(VideoUpService.VIDEO_PATH, file.getPath());
		intent.putExtra(VideoUpService.SESSION_ID, session);
		intent.putExtra(VideoUpService.VIDEO_NAME, file.getName());
		intent.putExtra(VideoUpService.VIDEO_TITLE, title);
		return intent;
	}

	private int lastPercent() {
		return progress.isEmpty() ? -1 : progress.get(progress.size() - 1).getIntExtra(VideoUpService.PROGRESSBAR_NUM, -1);
	}

	/** The tester's videos as the my-videos page reads them. */
	private List<PlayerVideoBean> myVideos() throws Exception {
		return new MyVideoListParser().parseToList(
				http(RequestBuilder.getMyVideoListRequest(1, 20, "10001", "173").getUrl(), null), app);
	}

	private static String http(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(form.getBytes("UTF-8"));
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		in.close();
		return text.toString("UTF-8");
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}
}
