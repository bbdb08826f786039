/*
 * Tests the SDK's set-up at start. Before any set-up, a login attempt must fail at once with the
 * parameter error. After PassportTests.start has run the app's set-up, NetUrl must point at the
 * test server's root, the session id must name a session that server stored, and the business and
 * Weibo/WeChat ids must have their configured values.
 */
package com.zenlanor.platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.zenlanor.platformsdk.callback.LoginCallback;
import com.zenlanor.platformsdk.net.NetUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The SDK's set-up at the app's start: ids from the resources, the server root, a session fetched up front. */
@RunWith(RobolectricTestRunner.class)
public class PassportSetupTest {

	@After
	public void stop() {
		// Runs whether or not the test passed, so the server started in the test is always shut
		// down.
		StandInServer.stop();
	}

	@Test
	public void setUpMakesTheSdkUsable() throws Exception {
		final List<String> failed = new ArrayList<String>();
		// With mAppid cleared, Login is expected to fail before any request. The list is checked
		// right after the call, without waitFor, so the failure must be reported synchronously.
		PassportLib.mAppid = null;
		PassportLib.Login("tester", "pass1234", "", new LoginCallback() {
			public void onSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig) {
			}

			public void onFail(String msg) {
				failed.add(msg);
			}

			public void onNeedCaptcha(Bitmap bitmap) {
			}
		});
		// toString of a one-element list gives "[msg]", so this also checks that onFail came
		// exactly once.
		assertEquals("[参数错误]", failed.toString());

		// start runs PassportSetup.init and waits for a session id, so the checks below see the
		// finished set-up.
		StandInServer server = PassportTests.start();
		assertEquals(server.root, NetUrl.HOST);
		// Pay URLs follow the same root, not a fixed host.
		assertEquals(server.root + "pay/create", NetUrl.PAY_CREATE_URL);
		// The id must be one the server really issued: it is looked up by sid in the
		// passport_sessions table.
		assertNotNull(server.store.first("passport_sessions", "sid", PassportLib.mSessionId));
		assertEquals("2001", PassportLib.mBpId);
		assertEquals("3123456789", PassportLib.getWeiboAppId());
		assertEquals("wx5e1c2a3b4d6f7081", PassportLib.getWechatAppId());
	}
}
