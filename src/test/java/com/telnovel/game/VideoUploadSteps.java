/*
 * Helpers for the upload tests. start clears the stored user and VideoUpService's static running
 * and stop flags, then starts the server. login writes a fixed user straight to the store, and
 * network sets the active network through the ConnectivityManager shadow. movie writes a file into
 * the public Movies folder. registered makes the checksum and addinfo_temp requests the upload
 * screen makes and returns the intent that starts VideoUpService on that file. waitFor and settle
 * wait in 25 ms steps, idling the main looper after each.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.service.VideoUpService;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.util.Md5CaculateUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Steps the video upload tests share: the server, the login kept on the device, files, the network, waiting. */
public class VideoUploadSteps {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The stand-in server with a fresh store; nobody logged in, no upload running. */
	public static void start() throws Exception {
		// The flags are static, so an upload left running or stopped by one test would otherwise
		// carry into the next.
		DBUtil3X.clearUser();
		VideoUpService.isRunning = false;
		VideoUpService.isStop = false;
		StandInServer.start(app().getString(R.string.server_root));
	}

	/** The passport account tester (uid 10001) as the app keeps a login. */
	public static void login() {
		// No request is made: the fields are stored as WebTests.login's callback stores them, with
		// fixed values for uid 10001.
		PPUserBean user = new PPUserBean();
		user.setUid("10001");
		user.setUsername("tester");
		user.setPpinf("ppinf");
		user.setPpmdig("ppmdig");
		user.setPprdig("pprdig");
		user.setIslogin("1");
		DBUtil3X.addUser(user);
	}

	/** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 no network. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Shows a connected network of the given type, with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A video file of size bytes in the device's Movies folder. */
	public static File movie(String name, int size) throws Exception {
		byte[] bytes = new byte[size];
		// Seeded with the size, so the same size always gives the same bytes and so the same MD5.
		new Random(size).nextBytes(bytes);
		return movie(name, bytes);
	}

	public static File movie(String name, byte[] bytes) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		// mkdirs returns false when the folder already exists; the result is not needed.
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/** A file registered with the server for tester as the upload screen does it: the upload service's intent. */
	public static Intent registered(File file, String title) throws Exception {
		// The content's MD5 is sent in the checksum call and forms the session id.
		String md5 = Md5CaculateUtil.getHash(file.getPath(), "MD5");
		// The reply is split on ':' and its first two parts are used as host and port for the
		// upload address.
		String[] sip = http(RequestBuilder.getServerRoot() + "push?sip", null).split(":");
		String host = "http://" + sip[0] + ":" + sip[1] + "/upload/";
		JSONObject check = new JSONObject(http(host + "checksum", "md5=" + md5 + "&user=10001&pwd=&size=" + file.length()));
		// The registration goes on only if the checksum reply has addinfo true.
		assertTrue(check.getBoolean("addinfo"));
		// The fixed prefix plus the MD5, so the same file always gets the same session id.
		String session = "gl0000000010001_" + md5;
		// Title and file name are URL-encoded because they may hold non-ASCII text.
		JSONObject info = new JSONObject(http(host + "addinfo_temp", "title=" + URLEncoder.encode(title, "UTF-8")
				+ "&desc=&clientfilename=" + URLEncoder.encode(file.getName(), "UTF-8") + "&bclass=17&filesize="
				+ file.length() + "&sclass=173&md5=" + md5 + "&user=10001&session_id=" + session));
		assertEquals("success", info.getString("status"));
		Intent intent = new Intent(app(), VideoUpService.class);
		// The address goes as host:port, taken from the same two parts as the upload host.
		intent.putExtra(VideoUpService.ADDRESS, sip[0] + ":" + sip[1]);
		intent.putExtra(VideoUpService.VIDEO_PATH, file.getPath());
		intent.putExtra(VideoUpService.SESSION_ID, session);
		intent.putExtra(VideoUpService.VIDEO_NAME, file.getName());
		intent.putExtra(VideoUpService.VIDEO_TITLE, title);
		return intent;
	}

	/** GET, or POST of the form when there is one. */
	public static String http(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Writing the form makes the request a POST; with no form it stays a GET.
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(form.getBytes("UTF-8"));
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 at the end of the reply.
		for (int n; (n = in.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		in.close();
		return text.toString("UTF-8");
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 400 sleeps of 25 ms, about 10 s plus check and idle time; the final call after
		// the loop decides, so a condition met after the last sleep still passes.
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	/** Lets the app's threads and the main looper run for ms. */
	public static void settle(int ms) throws Exception {
		// ms / 25 whole steps: 100 gives 4, and anything under 25 gives none.
		for (int i = 0; i < ms / 25; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
