/*
 * Tests SelectPopupWindow, which chooses an upload screen, reached either through
 * OriginalFragmentActivity's upload button in popup() or built on its own. Before it starts a
 * screen the popup checks the login, asks the server whether the account is locked, looks for a
 * saved draft in shared preferences and checks the network; each test sets up one of these
 * conditions and reads the resulting toast or started activity. UploadTests.start provides the
 * server, whose store the tests write to directly.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.telnovel.game.util.DialogUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Choosing what to upload, from the original centre's upload button: login, lock and draft checks, then the screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectPopupWindowTest {

	/**
	 * Kept so a test can insert rows into its store, such as an upload_locked entry.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = UploadTests.start();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private SelectPopupWindow popup() {
		OriginalFragmentActivity centre = Robolectric.buildActivity(OriginalFragmentActivity.class,
				new Intent().putExtra("request_title", "原创").putExtra("need_back", false)).setup().get();
		centre.findViewById(R.id.ivUploadDialog).performClick();
		// The centre's click queues the intent for SelectPopupWindow; building from that intent
		// opens the popup with exactly the extras the centre gives it.
		return Robolectric.buildActivity(SelectPopupWindow.class, shadowOf(centre).getNextStartedActivity()).setup().get();
	}

	private static String next(SelectPopupWindow popup) throws Exception {
		// The popup starts its screen only after asynchronous checks, so this polls until one is
		// queued; peek leaves it in place for getNextStartedActivity below.
		UploadTests.waitFor(() -> shadowOf(popup).peekNextStartedActivity() != null);
		return shadowOf(popup).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensTheChosenUploadScreen() throws Exception {
		UploadTests.login();
		SelectPopupWindow popup = popup();
		assertEquals("上传阵型截图", ((Button) popup.findViewById(R.id.btn_upload_formation)).getText());
		assertEquals("上传视频", ((Button) popup.findViewById(R.id.btn_upload_video)).getText());
		Button atlas = (Button) popup.findViewById(R.id.btn_upload_atlas);
		assertEquals("上传图集攻略", atlas.getText());
		atlas.performClick();
		assertEquals(UploadAtlasStrategyActivity.class.getName(), next(popup));
		assertTrue(popup.isFinishing());
	}

	@Test
	public void offersTheSavedDraft() throws Exception {
		UploadTests.login();
		// commit rather than apply, so the draft is on disk before the popup reads it.
		UploadTests.app().getSharedPreferences("sp_name_default", Context.MODE_PRIVATE).edit()
				.putString("pref_key_upload_formationscreenshot_edit", "{\"title\":\"t\"}").commit();
		SelectPopupWindow popup = popup();
		popup.findViewById(R.id.btn_upload_formation).performClick();
		UploadTests.waitFor(() -> DialogUtil.tv_content != null && "是否载入保存数据？".equals(DialogUtil.tv_content.getText().toString()));
		UploadTests.clickDialog(R.id.tv_sure); // 否
		// Declining the draft still opens the formation screen, and the assertion after it shows
		// the saved draft is then cleared to an empty string.
		assertEquals(UploadFormationScreenshotActivity.class.getName(), next(popup));
		assertEquals("", UploadTests.app().getSharedPreferences("sp_name_default", Context.MODE_PRIVATE)
				.getString("pref_key_upload_formationscreenshot_edit", ""));
	}

	@Test
	public void refusesWhenLoggedOutLockedOrOffline() throws Exception {
		// Built directly and before any login, so the first click only gives the not-logged-in
		// toast.
		SelectPopupWindow popup = Robolectric.setupActivity(SelectPopupWindow.class);
		popup.findViewById(R.id.btn_upload_formation).performClick();
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		UploadTests.login();
		popup.findViewById(R.id.btn_upload_formation).performClick();
		assertEquals(UploadFormationScreenshotActivity.class.getName(), next(popup));

		// With a locked row for uid 10001 in the store, the popup's lock check fails: it toasts
		// lock_account and starts nothing.
		server.store.insert("upload_locked", new JSONObject().put("uid", "10001"));
		// A fresh popup, so the formation screen queued by the earlier one cannot be mistaken for
		// a result of this click.
		popup = Robolectric.setupActivity(SelectPopupWindow.class);
		popup.findViewById(R.id.btn_upload_atlas).performClick();
		UploadTests.waitForToast(popup.getString(R.string.lock_account));
		assertTrue(shadowOf(popup).peekNextStartedActivity() == null);

		popup = Robolectric.setupActivity(SelectPopupWindow.class);
		// With no active network info the popup counts as offline; the toast is read at once, with
		// no waiting, so this check runs before any request.
		shadowOf((ConnectivityManager) popup.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		popup.findViewById(R.id.btn_upload_atlas).performClick();
		assertEquals(popup.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
	}
}
