/*
 * Calls PassportLib directly and records each callback as a line of text, so the assertions
 * compare strings. next waits until an event appears beyond the count seen when it was called, and
 * returns that event. The sequence depends on state held between calls: login stores a token,
 * refresh replaces it, the nickname may change only once, and exit ends the session.
 */
package com.zenlanor.platformsdk;

import static com.zenlanor.platformsdk.PassportTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.callback.AccountStateCallback;
import com.zenlanor.platformsdk.callback.PassportLibCallback;
import com.zenlanor.platformsdk.callback.RefreshTokenCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Account state, token refresh, nickname change and logout through PassportLib, as the app's screens call them. */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

	private StandInServer server;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		server = PassportTests.start();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	private String next() throws Exception {
		// The size is taken before waiting, so the event returned is the first one added after
		// this call.
		final int size = events.size();
		waitFor(() -> events.size() > size);
		return events.get(size);
	}

	private void checkState() {
		PassportLib.checkAccountState(new AccountStateCallback() {
			public void onOtherAppLogedIn(User user) {
				events.add("other " + user.getUid());
			}

			public void onNeedLogin(String msg) {
				events.add("needLogin " + msg);
			}

			public void onLoggedIn(User user) {
				events.add("loggedIn " + user.getUid() + " " + user.getNickname());
			}
		});
	}

	private void modifyNickName(String name) {
		// 10001 is the uid of the account PassportTests logs in.
		PassportLib.modifyNickName("10001", name, new PassportLibCallback() {
			public void onSuccess() {
				events.add("ok");
			}

			public void onFail(String msg) {
				events.add("fail " + msg);
			}
		});
	}

	@Test
	public void stateRefreshNicknameAndLogout() throws Exception {
		checkState();
		assertEquals("needLogin 请登录", next());
		JSONObject issued = PassportTests.login();
		checkState();
		assertEquals("loggedIn 10001 测试玩家", next());

		PassportLib.refreshToken(new RefreshTokenCallback() {
			public void onSuccess(String ppinf, String ppmdig, String pprdig) {
				events.add(ppinf + " " + ppmdig + " " + pprdig);
			}

			public void onFail(String msg) {
				events.add("fail " + msg);
			}
		});
		String refreshed = next();
		// lastToken is the server's most recently issued token. The refreshed values must equal it
		// and differ from the values issued at login.
		JSONObject token = PassportTests.lastToken();
		assertEquals(token.getString("ppinf") + " " + token.getString("ppmdig") + " " + token.getString("pprdig"), refreshed);
		assertNotEquals(issued.getString("ppinf"), token.getString("ppinf"));

		modifyNickName("新昵称");
		assertEquals("ok", next());
		checkState();
		assertEquals("loggedIn 10001 新昵称", next());
		modifyNickName("再改一次");
		// The second change is refused, which also shows the first one was stored.
		assertEquals("fail 昵称只能修改一次", next());

		PassportLib.exit();
		checkState();
		assertEquals("needLogin 请登录", next());
		modifyNickName("未登录");
		// After exit, a nickname change fails with a login-expired message.
		assertEquals("fail 登录已失效，请重新登录", next());
	}
}
