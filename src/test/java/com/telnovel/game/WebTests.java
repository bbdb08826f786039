package com.telnovel.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.util.DBUtil3X;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.PassportSetup;
import com.zenlanor.platformsdk.callback.LoginCallback;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Steps the web tests share: the stand-in server, waiting for replies, a login. */
public class WebTests {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The stand-in server with a fresh store, and nobody logged in. */
	public static StandInServer start() throws Exception {
		DBUtil3X.clearUser();
		return StandInServer.start(app().getString(R.string.server_root));
	}

	/** The stand-in server, and the strategy menus as the start loads them: the app's own first request may
	 * have ended before the server was up. */
	public static void startWithMenus() throws Exception {
		StandInServer.start(app().getString(R.string.server_root));
		waitFor(() -> !MainApplication.isInitializing(), 30000);
		if (MainApplication.strategyMenuDatas == null) {
			MainApplication.initRequest(null);
			waitFor(() -> !MainApplication.isInitializing(), 30000);
		}
	}

	public static void idle() throws Exception {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		waitFor(done, 5000);
	}

	/** A bridge call as a page's script makes it, on a thread of its own; then the UI thread runs what it posted. */
	public static void fromScript(Runnable call) throws Exception {
		Thread script = new Thread(call);
		script.start();
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(Callable<Boolean> done, int ms) throws Exception {
		for (int i = 0; i < ms / 25 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	/** Logs the seeded account in through the passport SDK and keeps it as the app keeps a login. */
	public static PPUserBean login() throws Exception {
		PassportSetup.init(app());
		waitFor(() -> PassportLib.mSessionId != null);
		final PPUserBean user = new PPUserBean();
		PassportLib.Login("tester", "pass1234", "", new LoginCallback() {
			public void onSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig) {
				user.setUid(uid);
				user.setUsername(username);
				user.setPpinf(ppinf);
				user.setPpmdig(ppmdig);
				user.setPprdig(pprdig);
				user.setIslogin("1");
				DBUtil3X.addUser(user);
			}

			public void onFail(String msg) {
			}

			public void onNeedCaptcha(android.graphics.Bitmap bitmap) {
			}
		});
		waitFor(() -> user.getUid() != null);
		return user;
	}
}
