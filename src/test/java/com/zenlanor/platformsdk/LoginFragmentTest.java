/*
 * Drives the login fragment by tag. The account box suggests full addresses as the user types, and
 * empty fields are refused locally with a toast. A wrong password is reported both through the
 * callback and a toast. After one failed try the server asks for a captcha. The test reads the
 * current captcha from the server store, using PassportLib.mSessionId, to check that a refresh
 * changes it and to enter the right one.
 */
package com.zenlanor.platformsdk;

import static com.zenlanor.platformsdk.PassportTests.auth;
import static com.zenlanor.platformsdk.PassportTests.click;
import static com.zenlanor.platformsdk.PassportTests.loginEvent;
import static com.zenlanor.platformsdk.PassportTests.type;
import static com.zenlanor.platformsdk.PassportTests.view;
import static com.zenlanor.platformsdk.PassportTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Password login from the login screen that PassportUILib.auth opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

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
	public void passwordLoginWithCaptchaAfterAFailedTry() throws Exception {
		PassportTests.Auth callback = new PassportTests.Auth();
		final PassportActivity activity = auth(callback, "login");

		AutoCompleteTextView account = (AutoCompleteTextView) view(activity, "login", R.id.account);
		account.setText("tes");
		ListAdapter suggestions = account.getAdapter();
		// A bare name is suggested joined to six mail domains, and typing part of a domain narrows
		// the list to the matching ones.
		assertEquals(6, suggestions.getCount());
		assertEquals("tes@163.com", suggestions.getItem(0));
		account.setText("tester@q");
		// The same adapter instance filters in place as the text changes.
		assertEquals(1, suggestions.getCount());
		assertEquals("tester@qq.com", suggestions.getItem(0));

		// An account of only a space counts as empty.
		account.setText(" ");
		click(activity, "login", R.id.login_btn);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		account.setText("tester");
		click(activity, "login", R.id.login_btn);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		type(activity, "login", R.id.password, "wrong");
		click(activity, "login", R.id.login_btn);
		// The failure arrives asynchronously, hence waitFor. It is the first callback event.
		waitFor(() -> !callback.events.isEmpty());
		assertEquals("loginFailed 用户名或密码错误", callback.last());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		// the account now asks for a captcha
		final View verifyLayout = view(activity, "login", R.id.verify_layout);
		type(activity, "login", R.id.password, "pass1234");
		click(activity, "login", R.id.login_btn);
		// The correct password does not log in yet. The server's captcha demand shows the verify
		// layout instead.
		waitFor(() -> verifyLayout.getVisibility() == View.VISIBLE);
		click(activity, "login", R.id.login_btn);
		// Once the layout is shown, an empty captcha is refused without a request.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		// The captcha is reread later from this same record, so the test relies on the store
		// updating the record in place.
		final JSONObject session = server.store.first("passport_sessions", "sid", PassportLib.mSessionId);
		final String first = session.getString("captcha");
		click(activity, "login", R.id.verify_img);
		// Clicking the image requests a new captcha, and the test waits for the progress bar to
		// leave the visible state.
		waitFor(() -> view(activity, "login", R.id.verify_pb).getVisibility() != View.VISIBLE);
		assertNotEquals(first, session.getString("captcha"));

		type(activity, "login", R.id.verify_code, session.getString("captcha"));
		click(activity, "login", R.id.login_btn);
		// Two events arrive: the earlier failure, then the login.
		waitFor(() -> callback.events.size() == 2);
		assertEquals(loginEvent("tester", "10001"), callback.last());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aWrongCaptchaIsRefused() throws Exception {
		PassportTests.Auth callback = new PassportTests.Auth();
		final PassportActivity activity = auth(callback, "login");
		type(activity, "login", R.id.account, "tester@163.com");
		type(activity, "login", R.id.password, "bad");
		click(activity, "login", R.id.login_btn);
		waitFor(() -> !callback.events.isEmpty());
		type(activity, "login", R.id.password, "pass1234");
		click(activity, "login", R.id.login_btn);
		waitFor(() -> view(activity, "login", R.id.verify_layout).getVisibility() == View.VISIBLE);

		// A wrong captcha gets a toast and no new callback event, and the screen stays open.
		type(activity, "login", R.id.verify_code, "x");
		click(activity, "login", R.id.login_btn);
		waitFor(() -> "请输入正确的验证码".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, callback.events.size());
		assertTrue(!activity.isFinishing());
	}
}
