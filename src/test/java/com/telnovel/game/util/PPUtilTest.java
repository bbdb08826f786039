/*
 * Drives PPUtil's passport login, its account-status check and its login dialog against the server
 * PersonalTesting starts, recording PPUtil.LoginCallback results as strings in events. signIn
 * completes the sign-in on the host activity, and waitFor blocks until the asynchronous callback
 * or state change has happened. The tests then read back the stored user, the tokens the server
 * issued, the LoginObservable notification, a share platform's authorization and the user database
 * row.
 */
package com.telnovel.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telnovel.game.PersonalTesting.signIn;
import static com.telnovel.game.PersonalTesting.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.telnovel.game.PersonalTesting;
import com.telnovel.game.R;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.logic.LoginObservable;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.callback.LoginCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import standin.StandInServer;

/** The passport account on the device: log in, the account check on resume, log out, the login prompt. */
@RunWith(RobolectricTestRunner.class)
public class PPUtilTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds one entry per callback: "success <nickname>", "fail <message>" or "cancel".
	 */
	private final List<String> events = new ArrayList<String>();

	private final PPUtil.LoginCallback callback = new PPUtil.LoginCallback() {
		public void onLoginSuccess(PPUserBean user) {
			events.add("success " + user.getNickname());
		}

		public void onLoginFail(String msg) {
			events.add("fail " + msg);
		}

		public void onCancel() {
			events.add("cancel");
		}
	};

	@Before
	public void start() throws Exception {
		PersonalTesting.start();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}



	@Test
	public void logInStoresTheAccountAndClearsTheShareBindings() throws Exception {
		// A share platform is authorized first so the test can see that logging in clears it.
		ShareSDK.initSDK(app);
		ShareSDK.getPlatform(app, SinaWeibo.NAME).authorize();
		final Object[] observed = new Object[1];
		// Holds the user that LoginObservable passes on. It is an array so the anonymous observer
		// can write to it.
		Observer observer = new Observer() {
			public void update(Observable o, Object user) {
				observed[0] = user;
			}
		};
		LoginObservable.getInstance().addObserver(observer);
		Activity host = Robolectric.setupActivity(Activity.class);

		PPUtil.passportAuth(host, callback);
		signIn(host);
		waitFor(() -> !events.isEmpty());
		// Removed after use because LoginObservable is a singleton that outlives the test.
		LoginObservable.getInstance().deleteObserver(observer);

		assertEquals("success 测试玩家", events.get(0));
		PPUserBean user = PPUtil.getLoginedUser();
		assertEquals("10001", user.getUid());
		assertEquals("tester", user.getUsername());
		assertTrue(user.isNicknameMutable());
		List<JSONObject> tokens = StandInServer.get().store.table("passport_tokens");
		// The ppinf kept with the user must match the latest token row the server stored.
		assertEquals(tokens.get(tokens.size() - 1).getString("ppinf"), user.getPpinf());
		assertEquals("10001", ((PPUserBean) observed[0]).getUid());
		assertFalse(ShareSDK.getPlatform(app, SinaWeibo.NAME).isValid());
	}

	@Test
	public void theAccountCheckTakesTheSdkLoginAndLogsOutWhenItEnded() throws Exception {
		final List<String> login = new ArrayList<String>();
		// A login made directly through PassportLib leaves PPUtil unaware, so isLogined stays
		// false until the check runs.
		PassportLib.Login("tester", "pass1234", "", new LoginCallback() {
			public void onSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig) {
				login.add(uid);
			}

			public void onFail(String msg) {
				login.add(msg);
			}

			public void onNeedCaptcha(android.graphics.Bitmap bitmap) {
			}
		});
		waitFor(() -> !login.isEmpty());
		assertFalse(PPUtil.isLogined());

		// logged in through the SDK only: the check refreshes the token and keeps the account
		PPUtil.checkPPAccountStatus();
		// The check runs in the background. Polling isLogined waits until it has taken over the
		// SDK login as uid 10001.
		waitFor(() -> PPUtil.isLogined());
		assertEquals("10001", PPUtil.getLoginedUser().getUid());

		// offline the check can't tell: the account stays
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no network the check cannot reach the server. Idling the looper lets any posted
		// result land before the test confirms the account is still there.
		shadowOf(cm).setActiveNetworkInfo(null);
		PPUtil.checkPPAccountStatus();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PPUtil.isLogined());
		// Restores the saved network info for the last step.
		shadowOf(cm).setActiveNetworkInfo(online);

		// the SDK's login ended: the check logs the account out here too
		PassportLib.exit();
		// After PassportLib.exit the check logs PPUtil out, clears the user and sets the stored
		// row's islogin to "0".
		PPUtil.checkPPAccountStatus();
		waitFor(() -> !PPUtil.isLogined());
		assertNull(PPUtil.getLoginedUser());
		assertEquals("0", DBUtil3X.getUsers().get(0).getIslogin());
	}

	@Test
	public void theLoginPromptLogsInOrCancels() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		// The dialog shows login_dialog_content1. Its cancel button reports "cancel" and closes
		// the dialog.
		PPUtil.showLoginDialog(host, callback);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(host.getString(R.string.login_dialog_content1),
				((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		dialog.findViewById(R.id.tv_cancel).performClick();
		assertEquals("cancel", events.get(0));
		assertFalse(dialog.isShowing());

		PPUtil.showLoginDialog(host, callback);
		// Confirming starts the login flow, which signIn completes, and that appends a second
		// event.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		signIn(host);
		waitFor(() -> events.size() == 2);
		assertEquals("success 测试玩家", events.get(1));
	}
}
