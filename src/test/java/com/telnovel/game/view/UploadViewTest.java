/*
 * Creates an UploadView on a bare activity after UploadTests has started the server and logged a
 * user in, then sets the screen's title and clicks the button. Which screen opens, if any, depends
 * on the title and on the server's account-lock check. That check answers after the click, so the
 * tests wait for the started activity or the toast.
 */
package com.telnovel.game.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.telnovel.game.R;
import com.telnovel.game.UploadFormationScreenshotActivity;
import com.telnovel.game.UploadTests;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The upload button of a screen's title bar: shown for titles of an upload type, it opens that type's screen. */
@RunWith(RobolectricTestRunner.class)
public class UploadViewTest {

	private StandInServer server;
	private Activity screen;
	private UploadView upload;

	@Before
	public void setUp() throws Exception {
		server = UploadTests.start();
		UploadTests.login();
		screen = Robolectric.setupActivity(Activity.class);
		upload = new UploadView(screen);
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void opensTheUploadScreenOfTheTitle() throws Exception {
		upload.setActivityTitle("资讯");
		// This title is not an upload type, so the button stays gone.
		assertEquals(View.GONE, upload.getVisibility());
		upload.setActivityTitle("天梯阵型");
		assertEquals(View.VISIBLE, upload.getVisibility());
		upload.performClick();
		// The activity starts only after the lock check returns, hence the wait.
		UploadTests.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(UploadFormationScreenshotActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLockedAccountIsTold() throws Exception {
		// A row for uid 10001 in upload_locked makes the check report a lock. The click then shows
		// lock_account and starts nothing.
		server.store.insert("upload_locked", new JSONObject().put("uid", "10001"));
		upload.setActivityTitle("图集");
		upload.performClick();
		UploadTests.waitForToast(screen.getString(R.string.lock_account));
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}
}
