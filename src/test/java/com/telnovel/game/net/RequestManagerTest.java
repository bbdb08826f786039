/*
 * Sends the app-version request through the RequestManager singleton in cache modes 500, 503 and
 * 504 and records every callback as a string, so each test compares the whole sequence at once.
 * Before each test the server is started and the cache table emptied, so a stored reply exists
 * only after a test has fetched one. Callbacks reach the Recorder through the main looper, which
 * send keeps idling until enough of them have arrived.
 */
package com.telnovel.game.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telnovel.game.R;
import com.telnovel.game.bean.VersionInfo;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.parse.VersionInfoParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The update check's request (as the main screen sends it) through the cache modes of RequestManager. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

	/** Writes down what it hears: "cache:…", "ok:status:…", "fail". */
	static class Recorder extends RequestManager.DataLoadListener {
		final List<String> heard = new ArrayList<String>();
		/**
		 * Returned by onPreCheck. When false, RequestManager treats a received reply as a failure.
		 */
		boolean accept = true;

		@Override
		public void onSuccess(int statusCode, String content) {
			heard.add("ok:" + statusCode + ":" + content);
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			heard.add("fail");
		}

		@Override
		public void onCacheLoaded(String content) {
			heard.add("cache:" + content);
		}

		@Override
		public boolean onPreCheck(String content) {
			return accept;
		}
	}

	private RequestManager rm;

	@Before
	public void setUp() throws Exception {
		StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_root));
		rm = RequestManager.getInstance(RuntimeEnvironment.getApplication());
		// the database helper outlives a test's application: start with no stored replies
		RuntimeEnvironment.getApplication().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Polls at most 100 times, 50 ms apart (about five seconds), idling the main looper each time
	 * so posted callbacks run. It returns the list even when it is short, so a failed assert shows
	 * what was actually heard.
	 */
	private List<String> send(int mode, Recorder recorder, int expected) throws Exception {
		rm.requestData(RequestBuilder.getAppVersionInfo("1.0", "xyq"), recorder, mode);
		for (int i = 0; i < 100 && recorder.heard.size() < expected; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return recorder.heard;
	}

	@Test
	public void aNewerVersionComesAsTwoEntriesAndTheCurrentOneAs204() throws Exception {
		// With no newer version the server answers 204 with no body, so the content is null.
		assertEquals("[ok:204:null]", send(504, new Recorder(), 1).toString());

		StandInServer.get().store.insert("app_version", new JSONObject()
				.put("flag", "xyq").put("ver", "1.2").put("info", "新功能").put("type", "9").put("freq", "3").put("apk", ""));
		String reply = send(504, new Recorder(), 1).get(0);
		// Strips the "ok:200:" prefix so the raw body goes to the parser.
		ArrayList<VersionInfo> info = VersionInfoParser.parseToObjectList(reply.substring("ok:200:".length()));
		assertEquals("1.2", info.get(0).getVer());
		// The apk field was stored empty, yet the URL is built from the server root and the
		// version, here root + "app/apk/1.2".
		assertEquals(StandInServer.get().root + "app/apk/1.2", info.get(0).getUrl());
		assertEquals("9", info.get(1).getType());
		assertEquals("3", info.get(1).getFreq());
	}

	@Test
	public void modesUseTheStoredReply() throws Exception {
		StandInServer.get().store.insert("app_version", new JSONObject()
				.put("flag", "xyq").put("ver", "1.2").put("type", "8"));
		Recorder first = new Recorder();
		// Nothing is stored yet, so this first mode-500 send goes to the network and the
		// recorder's cache time stays 0.
		String network = send(500, first, 1).get(0);
		assertEquals(0, first.getCacheTime());
		String stored = network.substring("ok:200:".length());

		// 500: the stored copy, no network; 503: the stored copy, then the network's
		Recorder cached = new Recorder();
		assertEquals("[cache:" + stored + "]", send(500, cached, 1).toString());
		// The cache time passed to the listener must equal the time the manager keeps for the same
		// request.
		assertEquals(rm.getCacheTime(RequestBuilder.getAppVersionInfo("1.0", "xyq")), cached.getCacheTime());
		// Mode 503 gives two callbacks, the stored body first and then the network reply, so send
		// waits for 2.
		assertEquals("[cache:" + stored + ", " + network + "]", send(503, new Recorder(), 2).toString());

		// a reply the listener refuses is a failure and is not stored
		StandInServer.stop();
		Recorder refused = new Recorder();
		refused.accept = false;
		StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_root));
		assertEquals("[fail]", send(504, refused, 1).toString());
		// The stored copy is still the first reply, which shows the refused reply was not written.
		assertEquals("[cache:" + stored + "]", send(500, new Recorder(), 1).toString());
	}
}
