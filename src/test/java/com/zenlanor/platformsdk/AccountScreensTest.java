package com.zenlanor.platformsdk;

import static com.zenlanor.platformsdk.PassportTests.app;
import static com.zenlanor.platformsdk.PassportTests.auth;
import static com.zenlanor.platformsdk.PassportTests.click;
import static com.zenlanor.platformsdk.PassportTests.loginEvent;
import static com.zenlanor.platformsdk.PassportTests.type;
import static com.zenlanor.platformsdk.PassportTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenlanor.platformsdk.bean.Token;
import com.zenlanor.platformsdk.fragment.LoginFragment;
import com.zenlanor.platformsdk.task.TokenManagerTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** Register, forgot password, and going on as the account another app on the same passport signed in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = PassportTests.start();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	/** The last SMS code the server sent to mobile, as the phone shows it. */
	private String sms(String mobile) {
		List<JSONObject> sent = server.store.where("passport_sms", "mobile", mobile);
		return sent.get(sent.size() - 1).optString("code");
	}

	@Test
	public void aRecreatedScreenKeepsItsPlaceAndItsCaller() throws Exception {
		PassportTests.Auth callback = new PassportTests.Auth();
		Activity host = Robolectric.setupActivity(Activity.class);
		PassportUILib.auth(host, callback);
		ActivityController<PassportActivity> controller = Robolectric
				.buildActivity(PassportActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("login") != null);
		click(controller.get(), "login", R.id.register_btn);
		waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("register") != null);
		controller.get().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.home_layout) instanceof LoginFragment);
		assertTrue(callback.events.isEmpty());
		assertSame(callback, PassportUILib.getAuthCallback());
	}

	@Test
	public void registerWithAnSmsCodeThenLogin() throws Exception {
		PassportTests.Auth callback = new PassportTests.Auth();
		PassportActivity activity = auth(callback, "login");
		click(activity, "login", R.id.register_btn);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("register") != null);

		type(activity, "register", R.id.passport_register_mobile, "13800000000");
		click(activity, "register", R.id.passport_register_get_code);
		waitFor(() -> "该账号已被注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		type(activity, "register", R.id.passport_register_mobile, "13900000001");
		click(activity, "register", R.id.passport_register_get_code);
		waitFor(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		type(activity, "register", R.id.passport_register_password, "newpass1");
		click(activity, "register", R.id.passport_register_btn);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		type(activity, "register", R.id.passport_register_code, sms("13900000001"));
		click(activity, "register", R.id.passport_register_btn);
		waitFor(() -> callback.events.size() == 2);
		JSONObject account = server.store.first("passport_accounts", "mobile", "13900000001");
		assertEquals("newpass1", account.getString("password"));
		assertEquals("registered", callback.events.get(0));
		assertEquals(loginEvent("13900000001", account.getString("uid")), callback.last());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void forgotPasswordResetsItWithTheCodeSentToTheBoundMobile() throws Exception {
		PassportActivity activity = auth(new PassportTests.Auth(), "login");
		click(activity, "login", R.id.forget_pwd);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("forgetpwd1") != null);
		type(activity, "forgetpwd1", R.id.passport_forget_account, "tester");
		click(activity, "forgetpwd1", R.id.passport_forget_next);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("forgetpwd2") != null);

		type(activity, "forgetpwd2", R.id.passport_forget_code, "000000");
		type(activity, "forgetpwd2", R.id.passport_forget_password, "reset999");
		click(activity, "forgetpwd2", R.id.passport_forget_submit);
		waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		type(activity, "forgetpwd2", R.id.passport_forget_code, sms("13800000000"));
		click(activity, "forgetpwd2", R.id.passport_forget_submit);
		waitFor(() -> "密码已重置，请登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("reset999", server.store.first("passport_accounts", "uid", "10001").getString("password"));
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("forgetpwd2") == null);
	}

	@Test
	public void goOnAsTheAccountAnotherAppSignedIn() throws Exception {
		JSONObject issued = PassportTests.login();
		new TokenManagerTask(app()).clear();
		Token other = new Token();
		other.setPackageName("com.zenlanor.other.game");
		other.setUsername("tester");
		other.setPpinf17173(issued.getString("ppinf"));
		other.setPpmdig17173(issued.getString("ppmdig"));
		other.setPprdig17173(issued.getString("pprdig"));
		new TokenManagerTask(app()).saveToken(other);

		PassportTests.Auth callback = new PassportTests.Auth();
		PassportActivity activity = auth(callback, "autoLogin");
		click(activity, "autoLogin", R.id.passport_autologin_btn);
		waitFor(() -> !callback.events.isEmpty());
		assertEquals("autoLogin tester 10001", callback.last());
		assertTrue(activity.isFinishing());
		Token own = TokenManagerTask.getToken(app(), app().getPackageName());
		assertNotNull(server.store.first("passport_tokens", "ppinf", own.getPpinf17173()));
		assertEquals(issued.getString("ppinf"), TokenManagerTask.getToken(app(), "com.zenlanor.other.game").getPpinf17173());
	}
}
