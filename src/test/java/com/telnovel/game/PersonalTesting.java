/*
 * Shared helpers for the personal-centre tests. start brings up the server at the app's
 * server_root and deletes the stored passport token and session id. It then runs the passport
 * setup again, waits for a new session and clears the stored user, so each test begins as a guest.
 * waitFor polls a condition while idling the main looper. signIn fills in the login fragment of
 * the passport screen that a login request started.
 */
package com.telnovel.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.util.DBUtil3X;
import com.zenlanor.platformsdk.PassportActivity;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.PassportSetup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Steps the personal-centre tests share: the stand-in server with the passport set up, no account on the device, waiting, signing in. */
public class PersonalTesting {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static StandInServer start() throws Exception {
		StandInServer server = StandInServer.start(app().getString(R.string.server_root));
		// Both the token file and the session id are cleared so the setup cannot reuse a session
		// from an earlier test; waiting for a non-null id means its request has answered.
		new File(Environment.getExternalStorageDirectory(), "cyou/platformsdk/passport_token").delete();
		PassportLib.mSessionId = null;
		PassportSetup.init(app());
		waitFor(() -> PassportLib.mSessionId != null);
		DBUtil3X.context = app();
		DBUtil3X.clearUser();
		return server;
	}

	/** Empties the tables (content uris) a test counts, which earlier tests of the run may have filled. */
	public static void clear(Uri... tables) {
		for (Uri table : tables) {
			app().getContentResolver().delete(table, null, null);
		}
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times, 25 ms apart, for about five seconds, idling the main looper
		// between checks so posted callbacks run. The final check asserts, so a timeout fails with
		// "timed out".
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	/** Signs tester in on the passport screen that a login started from host. */
	public static void signIn(Activity host) throws Exception {
		// The passport intent is the next one host started, so this must follow the click that
		// asked for a login.
		Intent intent = shadowOf(host).getNextStartedActivity();
		final PassportActivity passport = Robolectric.buildActivity(PassportActivity.class, intent).setup().get();
		// The login fragment and its view appear only after setup has run, so both are awaited.
		waitFor(() -> passport.getSupportFragmentManager().findFragmentByTag("login") != null
				&& passport.getSupportFragmentManager().findFragmentByTag("login").getView() != null);
		View login = passport.getSupportFragmentManager().findFragmentByTag("login").getView();
		((TextView) login.findViewById(com.zenlanor.platformsdk.R.id.account)).setText("tester");
		((TextView) login.findViewById(com.zenlanor.platformsdk.R.id.password)).setText("pass1234");
		login.findViewById(com.zenlanor.platformsdk.R.id.login_btn).performClick();
	}
}
