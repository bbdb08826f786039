/*
 * Each test opens PassportActivity on its login screen through PassportTests.auth. It then either
 * taps the Weibo or WeChat button and answers as that app would, or calls PassportLib.otherLogin
 * directly. For Weibo, the test reads the intent started for result, gets a token from the
 * server's weibo endpoint with the app key from that intent, and feeds uid, access_token and
 * expires_in back through receiveResult. For WeChat, it gets a code from the server's wechat
 * endpoint and starts WXEntryActivity with the extras WeChat would send. A success is checked
 * against the account row the server created for the openid, the newest token, and the finishing
 * activities.
 */
package com.zenlanor.platformsdk;

import static com.zenlanor.platformsdk.PassportTests.auth;
import static com.zenlanor.platformsdk.PassportTests.click;
import static com.zenlanor.platformsdk.PassportTests.loginEvent;
import static com.zenlanor.platformsdk.PassportTests.post;
import static com.zenlanor.platformsdk.PassportTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlanor.strategy.xyq.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * Weibo and WeChat login from the login screen, ending in the passport's third-party login. The tests
 * play the Weibo and WeChat apps, which are not on this machine: they sign their user in and answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	/**
	 * Kept so the tests can read the accounts the server created.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = PassportTests.start();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	@Test
	public void weiboLogin() throws Exception {
		PassportTests.Auth callback = new PassportTests.Auth();
		PassportActivity activity = auth(callback, "login");
		click(activity, "login", R.id.passport_login_weibo);

		// Robolectric records the request instead of failing for the missing app, so the Weibo
		// request shows up here rather than as an error.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.sina.weibo", asked.intent.getPackage());
		// client_id is the appKey the SDK put into its request, so the test uses whatever key the
		// app configured, not a fixed one.
		JSONObject token = post("weibo/oauth2/access_token", "client_id=" + asked.intent.getStringExtra("appKey")
				+ "&username=weibo_user&password=wb123456");
		// These are the three extras that Oauth2AccessToken.parseAccessToken reads. expires_in is
		// a number of seconds given as a string.
		Intent answer = new Intent().putExtra("uid", token.getString("uid"))
				.putExtra("access_token", token.getString("access_token")).putExtra("expires_in", token.getString("expires_in"));
		// Delivers the answer through the activity's onActivityResult with the request code it
		// asked with.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);

		waitFor(() -> !callback.events.isEmpty());
		// The account is found by the Weibo uid the server issued, so it must have been created
		// during this login.
		JSONObject account = server.store.first("passport_accounts", "openid", "5512345678");
		assertEquals("微博玩家", account.getString("nickname"));
		// The username is the platform prefix plus the openid, here weibo_ + 5512345678, and the
		// tokens must be the ones issued last.
		assertEquals(loginEvent("weibo_5512345678", account.getString("uid")), callback.last());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weiboIdsThatWeiboDidNotAuthoriseAreRefused() throws Exception {
		PassportTests.Auth callback = new PassportTests.Auth();
		PassportActivity activity = auth(callback, "login");
		// The id is sent with no Weibo authorisation made in this test, and the expected answer is
		// a refusal.
		PassportLib.otherLogin(activity, "5512345678", PassportUILib.PLATFORM_WEIBO, "微博玩家",
				new com.zenlanor.platformsdk.callback.OtherLoginCallBack() {
					public void onSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig) {
						// Forwarded into Auth so last() sees the outcome like any other login
						// event.
						callback.onLoginSuccess(username, uid, ppinf, ppmdig, pprdig);
					}

					public void onFailed(String msg) {
						callback.onLoginFailed(msg);
					}
				});
		waitFor(() -> !callback.events.isEmpty());
		// The refusal message must reach both the callback and a toast.
		assertEquals("loginFailed 第三方授权无效", callback.last());
		assertEquals("第三方授权无效", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatLogin() throws Exception {
		PassportTests.Auth callback = new PassportTests.Auth();
		PassportActivity activity = auth(callback, "login");
		click(activity, "login", R.id.passport_login_weixin);

		// The WeChat request goes out with startActivity, not for result; its answer comes back
		// later through WXEntryActivity.
		Intent asked = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", asked.getComponent().getPackageName());
		assertEquals("snsapi_userinfo", asked.getStringExtra("_wxapi_sendauth_req_scope"));
		// appid is the one the SDK put into its request; the server's reply carries the code that
		// the answer passes on.
		JSONObject code = post("wechat/connect/oauth2/authorize", "appid=" + asked.getStringExtra("_wxapi_appid")
				+ "&username=wx_user&password=wx123456");
		// In the WeChat SDK, command type 1 is a SendAuth answer and errcode 0 means OK. The state
		// is echoed from the request so it matches what the SDK sent.
		Intent answer = new Intent(activity, WXEntryActivity.class).putExtra("_wxapi_command_type", 1)
				.putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_sendauth_resp_token", code.getString("code"))
				.putExtra("_wxapi_sendauth_resp_state", asked.getStringExtra("_wxapi_sendauth_req_state"));
		// create() alone is enough: the entry activity handles the answer while it is being
		// created.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();

		waitFor(() -> !callback.events.isEmpty());
		JSONObject account = server.store.first("passport_accounts", "openid", "u_wx_0001");
		assertEquals("微信玩家", account.getString("nickname"));
		assertEquals(loginEvent("weixin_u_wx_0001", account.getString("uid")), callback.last());
		assertTrue(entry.isFinishing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wechatRefusalIsReported() throws Exception {
		PassportTests.Auth callback = new PassportTests.Auth();
		PassportActivity activity = auth(callback, "login");
		click(activity, "login", R.id.passport_login_weixin);
		// -4 is the WeChat SDK's code for a denied authorisation. No code or state is sent.
		Intent answer = new Intent(activity, WXEntryActivity.class).putExtra("_wxapi_command_type", 1)
				.putExtra("_wxapi_baseresp_errcode", -4);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
		// Checked without waiting, so the toast is shown during create. Its text is "errorCode"
		// followed by the code, here -4.
		assertEquals("errorCode-4", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		// A refusal only shows a toast: the AuthCallback hears neither cancel nor loginFailed.
		assertTrue(callback.events.isEmpty());
	}
}
