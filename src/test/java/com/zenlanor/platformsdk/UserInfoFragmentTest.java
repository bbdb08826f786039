/*
 * Opens the user centre through PassportUILib.startUserCenter from a bare host activity and checks
 * two paths. Logged in, the userinfo fragment shows the account's name and nickname from the
 * server. Tapping the head picture then goes through the picture-source dialog, a gallery pick and
 * a crop, each answered with receiveResult, until the new picture is uploaded and the account row
 * gets an icon. With nobody logged in, the activity finishes by itself with a toast, and onCancel
 * has been reported once it is destroyed.
 */
package com.zenlanor.platformsdk;

import static com.zenlanor.platformsdk.PassportTests.view;
import static com.zenlanor.platformsdk.PassportTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.zenlanor.platformsdk.callback.UserCenterCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The user centre that PassportUILib.startUserCenter opens: the account's data and a new head picture. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

	private StandInServer server;
	/**
	 * Every onCancel call of the UserCenterCallback.
	 */
	private final List<String> cancels = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		server = PassportTests.start();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	private ActivityController<PassportActivity> startUserCenter() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		PassportUILib.startUserCenter(host, new UserCenterCallback() {
			public void onCancel() {
				cancels.add("cancel");
			}
		});
		// setup() runs the whole create-to-resume cycle. The controller is returned so a test can
		// destroy the activity later.
		return Robolectric.buildActivity(PassportActivity.class, shadowOf(host).getNextStartedActivity()).setup();
	}

	@Test
	public void showsTheAccountAndChangesTheHeadPicture() throws Exception {
		PassportTests.login();
		final PassportActivity activity = startUserCenter().get();
		final TextView name = (TextView) view(activity, "userinfo", R.id.passport_user_name);
		// The name is shown once the account data has come back, so the test waits for non-empty
		// text instead of reading it at once.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("tester", name.getText().toString());
		assertEquals("测试玩家", ((TextView) view(activity, "userinfo", R.id.passport_user_nickname)).getText().toString());

		view(activity, "userinfo", R.id.passport_user_head).performClick();
		// The head tap must show a dialog; the latest one is taken as the picture-source choice,
		// and the local-photo entry is tapped.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_tv_local_phone).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The picked image's URI goes back as data, and the next request must be a crop.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop answers with a 120 × 160 Bitmap in the data extra, which is the picture that
		// gets uploaded.
		Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		// Ends when the success toast shows. String.valueOf turns a missing toast text into
		// "null", so the comparison just stays false.
		waitFor(() -> "头像修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// 10001 is the uid of the tester account logged in above. A non-empty icon means the
		// server stored the upload.
		assertFalse(server.store.first("passport_accounts", "uid", "10001").optString("icon").isEmpty());
	}

	@Test
	public void closesWhenNobodyIsLoggedIn() throws Exception {
		ActivityController<PassportActivity> controller = startUserCenter();
		// No login happens in this test, and start removed the saved token, so the user centre has
		// nobody to show.
		waitFor(controller.get()::isFinishing);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		// cancels is checked only after destroy, which is the point where the callback is
		// expected.
		controller.destroy();
		assertEquals("[cancel]", cancels.toString());
	}
}
