/*
 * Static helpers shared by the upload tests, which drive them from @Before and the test bodies.
 * start must run before login: it resets the server, user, drafts and cache, and waits for the
 * passport SDK's session id that the login call uses. waitFor is the common polling loop; it
 * sleeps so background threads advance and idles the main looper so their posted results run. The
 * remaining helpers stage a picture file, answer a screen's gallery request, click dialog buttons,
 * and read a fragment's list rows.
 */
package com.telnovel.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.util.DBUtil3X;
import com.telnovel.game.view.XListView;
import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.PassportSetup;
import com.zenlanor.platformsdk.callback.LoginCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.gallery.GalleryActivity;

/** Steps the upload tests share: the stand-in server, logging the seeded account in, the gallery, waiting. */
public class UploadTests {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The stand-in server with a fresh store; nobody logged in, no drafts, no cached replies; the passport SDK set up. */
	public static StandInServer start() throws Exception {
		// The server is started at the app's own server_root, so the app's requests reach it.
		StandInServer server = StandInServer.start(app().getString(R.string.server_root));
		DBUtil3X.clearUser();
		app().getSharedPreferences("sp_name_default", 0).edit().clear().commit();
		app().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
		// Nulling the session id first makes the wait below hold until PassportSetup.init sets a
		// fresh one, instead of passing on a leftover id.
		PassportLib.mSessionId = null;
		PassportSetup.init(app());
		waitFor(() -> PassportLib.mSessionId != null);
		return server;
	}

	/** Logs tester in through the passport SDK and keeps the account as the app's login does. */
	public static PPUserBean login() throws Exception {
		final PPUserBean user = new PPUserBean();
		// Only onSuccess fills the bean; on failure or a captcha the uid stays null, and the
		// waitFor below fails with "timed out".
		PassportLib.Login("tester", "pass1234", "", new LoginCallback() {
			public void onSuccess(String username, String uid, String ppinf, String ppmdig, String pprdig) {
				user.setUsername(username);
				user.setUid(uid);
				user.setPpinf(ppinf);
				user.setPpmdig(ppmdig);
				user.setPprdig(pprdig);
				user.setIslogin("1");
			}

			public void onFail(String msg) {
			}

			public void onNeedCaptcha(Bitmap bitmap) {
			}
		});
		waitFor(() -> user.getUid() != null);
		// The account is stored through DBUtil3X.addUser, where the screens under test look up the
		// logged-in user.
		DBUtil3X.addUser(user);
		return user;
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 400 rounds of a 25 ms sleep plus a main-looper idle, so about 10 seconds of sleep.
		// The final assert fails with "timed out" if the condition never holds.
		for (int i = 0; i < 400 && !done.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.call());
	}

	public static void waitForToast(String text) throws Exception {
		// Compares only the latest toast, so a matching toast shown earlier and then replaced does
		// not count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks a button of the dialog shown last (DialogUtil: tv_sure calls OkClick, tv_cancel CancelClick). */
	public static void clickDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		// Idling runs whatever the button's click handler posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A picture in the device's Pictures folder. */
	public static File picture(String name) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, name);
		// A 64 by 48 solid blue PNG at quality 100, written into the public Pictures folder that
		// the gallery reads.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Answers the picker that the screen started with the gallery, where the first (newest) picture is tapped. */
	public static void pickInGallery(Activity screen) {
		// Takes the intent the screen started for a result and resolves it through the package
		// manager. GalleryActivity is then built with that intent.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		Intent resolved = new Intent(pick).setClassName(app(),
				app().getPackageManager().resolveActivity(pick, 0).activityInfo.name);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, resolved).setup().get();
		// The gallery's list is the first child of its content view.
		ListView list = (ListView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, 0, 0);
		// Hands the gallery's result code and intent back to the screen as if the gallery had
		// finished.
		shadowOf(screen).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The fragment of that class that the screen holds. */
	public static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
		// The first fragment of the given type wins; an AssertionError is thrown when none is
		// held.
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The list of a list fragment (fragement_formation) once it shows rows: "title tvDing" each. */
	public static List<String> rows(Fragment fragment) throws Exception {
		final XListView list = (XListView) fragment.getView().findViewById(R.id.listview_formation);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Rows are read once at least one appears. Callers that need a complete list retry this
		// inside waitFor, as UploadVideoPlayActivityTest does.
		waitFor(() -> rows.getCount() > 0);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) row.findViewById(R.id.tvDing)).getText());
		}
		return shown;
	}
}
