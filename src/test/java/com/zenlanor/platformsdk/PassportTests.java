/*
 * Test helpers shared by the passport tests. start brings the server up at the app's server_root
 * and runs the SDK's own set-up; waitFor polls a condition while draining the main looper; auth,
 * open, view, type and click drive PassportActivity's fragments by tag; login, post and lastToken
 * talk to the server and read what it stored. Every helper that reaches the server goes through
 * StandInServer.get(), so start must run first, and each test's @After stops the server. Auth
 * records AuthCallback events as strings, and loginEvent builds the matching string from the
 * newest token, so a test can compare whole lines.
 */
package com.zenlanor.platformsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.platformsdk.callback.AuthCallback;
import com.zenlanor.platformsdk.callback.LoginCallback;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Steps the passport tests share: the stand-in server, the app's set-up of the SDK, waiting for replies. */
class PassportTests {

	/**
	 * Robolectric gives each test a fresh Application.
	 */
	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The stand-in server with a fresh store, no saved login, and the SDK set up as the app's start does it. */
	static StandInServer start() throws Exception {
		// The server listens at the root named by the app's own string resource, so the SDK
		// reaches it through its normal configuration.
		StandInServer server = StandInServer.start(app().getString(R.string.server_root));
		// Removes a login saved on external storage by an earlier test. delete just returns false
		// when there is no file.
		new File(Environment.getExternalStorageDirectory(), "cyou/platformsdk/passport_token").delete();
		// Cleared first so the wait below ends only when init has fetched a new session, not on
		// one left over from an earlier test.
		PassportLib.mSessionId = null;
		PassportSetup.init(app());
		waitFor(() -> PassportLib.mSessionId != null);
		return server;
	}

	/**
	 * Polls up to 200 times, 25 ms apart, which is about 5 seconds. Each round idles the main
	 * looper so that posted callbacks run under Robolectric's paused looper. The condition is
	 * checked before sleeping: if it is true on the third check, there have been two sleeps. A
	 * condition that is still false at the end fails the test with "timed out".
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	/** PassportUILib.auth from a screen of the app; the started PassportActivity once its first screen is up. */
	static PassportActivity auth(AuthCallback callback, final String tag) throws Exception {
		// A bare Activity plays the game's screen. Robolectric records the intent that auth starts
		// instead of launching it, and open builds PassportActivity from that intent.
		Activity host = Robolectric.setupActivity(Activity.class);
		PassportUILib.auth(host, callback);
		return open(shadowOf(host).getNextStartedActivity(), tag);
	}

	static PassportActivity open(Intent intent, final String tag) throws Exception {
		// The fragment and its view are polled for rather than read at once, because the first
		// screen can appear after setup() returns. view, type and click all rely on both being
		// non-null.
		final PassportActivity activity = Robolectric.buildActivity(PassportActivity.class, intent).setup().get();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return activity;
	}

	static View view(PassportActivity activity, String tag, int id) {
		// Throws NullPointerException if no fragment is shown under that tag or its view is gone.
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
	}

	static void type(PassportActivity activity, String tag, int id, String text) {
		((TextView) view(activity, tag, id)).setText(text);
	}

	static void click(PassportActivity activity, String tag, int id) {
		view(activity, tag, id).performClick();
		// Idling runs whatever the click posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the seeded account in through PassportLib.Login; its tokens as saved by the server. */
	static JSONObject login() throws Exception {
		// Gets the uid on success, the message on failure, or "captcha". The wait ends on the
		// first of these, so login returns even after a failed login. lastToken then needs at
		// least one token row on the server.
		final List<String> done = new ArrayList<String>();
		PassportLib.Login("tester", "pass1234", "", new LoginCallback() {
			public void onSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig) {
				done.add(uid);
			}

			public void onFail(String msg) {
				done.add(msg);
			}

			public void onNeedCaptcha(android.graphics.Bitmap bitmap) {
				done.add("captcha");
			}
		});
		waitFor(() -> !done.isEmpty());
		return lastToken();
	}

	static JSONObject lastToken() {
		List<JSONObject> tokens = StandInServer.get().store.table("passport_tokens");
		// The last row is taken as the newest token. An empty table gives get(-1), which throws
		// IndexOutOfBoundsException.
		return tokens.get(tokens.size() - 1);
	}

	/** A form POST to the stand-in server, as the Weibo or WeChat app signs its user in. */
	static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.get().root + path).openConnection();
		// doOutput makes HttpURLConnection send a POST carrying the body written below.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Closing the stream ends the body before the reply is read.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// The reply must be a JSON object, or JSONException is thrown.
		return new JSONObject(get(connection));
	}

	static String get(HttpURLConnection connection) throws Exception {
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body as one token. An empty body throws NoSuchElementException.
			return in.useDelimiter("\\A").next();
		}
	}

	/** Records what the SDK tells the app through AuthCallback, one line an event. */
	static class Auth implements AuthCallback {
		final List<String> events = new ArrayList<String>();

		public void onRegisterSuccess() {
			events.add("registered");
		}

		public void onRegisterFailed(String msg) {
			events.add("registerFailed " + msg);
		}

		public void onLoginSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig) {
			// Fields are joined by single spaces in callback order. For example, tester, 10001 and
			// tokens a, b, c give "login tester 10001 a b c", which loginEvent rebuilds from the
			// server's side.
			events.add("login " + username + " " + uid + " " + ppinf + " " + ppmdig + " " + pprdig);
		}

		public void onLoginFailed(String msg) {
			events.add("loginFailed " + msg);
		}

		public void onCancel() {
			events.add("cancel");
		}

		public void onAutoLoginSuccess(String username, String uid) {
			events.add("autoLogin " + username + " " + uid);
		}

		String last() {
			// null when nothing has been reported yet.
			return events.isEmpty() ? null : events.get(events.size() - 1);
		}
	}

	/** The login event that the token the server issued last gives. */
	static String loginEvent(String username, String uid) {
		// optString turns a missing field into "", so the line keeps the same number of spaces and
		// still compares position by position.
		JSONObject token = lastToken();
		return "login " + username + " " + uid + " " + token.optString("ppinf") + " " + token.optString("ppmdig") + " "
				+ token.optString("pprdig");
	}
}
