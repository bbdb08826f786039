/*
 * Calls UploadRequestHeader.PPUserIsLockedValidate with and without a logged-in user. It checks
 * the static code set from the server's reply, and the toast shown when nobody is logged in.
 */
package com.telnovel.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnovel.game.UploadTests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The account-lock check the upload screens make before a submit (code 405 = locked). */
@RunWith(RobolectricTestRunner.class)
public class UploadRequestHeaderTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = UploadTests.start();
		// code is static and kept across tests. Resetting it stops a 405 left by an earlier test
		// from satisfying the wait.
		UploadRequestHeader.code = 0;
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void aLockedAccountIsToldByTheCheck() throws Exception {
		UploadTests.login();
		server.store.insert("upload_locked", new JSONObject().put("uid", "10001"));
		// The first call only starts the check; its result arrives later in code.
		UploadRequestHeader.PPUserIsLockedValidate(UploadTests.app());
		UploadTests.waitFor(() -> UploadRequestHeader.code == 405);
		// Once code is 405, the same call returns true.
		assertTrue(UploadRequestHeader.PPUserIsLockedValidate(UploadTests.app()));
	}

	@Test
	public void withoutLoginNothingIsChecked() throws Exception {
		UploadRequestHeader.PPUserIsLockedValidate(UploadTests.app());
		assertEquals("用户未登入", ShadowToast.getTextOfLatestToast());
	}
}
