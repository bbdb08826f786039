/*
 * Opens two screens from the personal centre with PersonalTesting's server and checks what they
 * show and send. opened() builds whatever activity the centre started last, so each call must
 * follow the click that started it. The recommended-apps test turns the AppDownload switch on in
 * stored preferences, compares the grid with the server's recommend_apps table and downloads the
 * last app. The feedback test checks the refusal of empty text, the clearing of the stored reply
 * flag and the row the server keeps. Native graphics mode renders the screens for
 * StartApp.picture.
 */
package com.telnovel.game;

import static com.telnovel.game.PersonalTesting.app;
import static com.telnovel.game.PersonalTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.SystemProperty;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The centre's "more" recommended apps and its feedback row, as a user opens them from the centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackAndAppsTest {

	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = PersonalTesting.start();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	/** The screen the centre started, set up. */
	private static <T extends Activity> T opened(MyActivity centre, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(centre).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theMoreLinkListsEveryRecommendedAppAndDownloadsOne() throws Exception {
		// The switch is written in the same form as the stored system property reply, and
		// SystemProperty.init reads it back; with value 1 the centre shows its more-apps link.
		SharedPreferenceManager.write(app(), SharedPreferenceManager.SP_NAME_SYSPROPERTY, SharedPreferenceManager.PREF_KEY_SYSTEM_PROPERTY,
				"{\"result\":[{\"key\":\"AppDownload\",\"value\":\"1\"}]}");
		SystemProperty.init(app());
		final MyActivity centre = MyActivityTest.open().get();
		waitFor(() -> centre.findViewById(R.id.moreApp).getVisibility() == View.VISIBLE);
		centre.findViewById(R.id.moreApp).performClick();
		AppRecommendActivity screen = opened(centre, AppRecommendActivity.class);

		final GridView grid = (GridView) screen.findViewById(R.id.app_recommend_grid);
		List<JSONObject> seeded = server.store.table("recommend_apps");
		// The grid fills after the list request returns; comparing its child count with the seeded
		// rows checks that every app is shown.
		waitFor(() -> grid.getChildCount() == seeded.size());
		List<String> expected = new ArrayList<String>(), shown = new ArrayList<String>();
		for (int i = 0; i < seeded.size(); i++) {
			expected.add(seeded.get(i).getString("name") + " 下载");
			ViewGroup item = (ViewGroup) grid.getChildAt(i);
			// Item children are read by position: 0 is the icon, 1 the name and 2 the button text.
			shown.add(((TextView) item.getChildAt(1)).getText() + " " + ((TextView) item.getChildAt(2)).getText());
		}
		assertEquals(expected, shown);
		// Icons load asynchronously, so the picture waits until every item has a drawable.
		waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		StartApp.picture(screen, "app-recommend.png");

		JSONObject last = seeded.get(seeded.size() - 1);
		grid.getChildAt(seeded.size() - 1).performClick();
		// The download goes to 17173/download under external storage, named after the app's
		// packageName.
		final File apk = new File(Environment.getExternalStorageDirectory(), "17173/download/" + last.getString("packageName") + ".apk");
		waitFor(() -> apk.exists() && apk.length() > 0);
		// The file's bytes must equal the apk field of the clicked row.
		assertEquals(last.getString("apk"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void theFeedbackRowSendsATextRefusesAnEmptyOneAndClearsTheReplyDot() throws Exception {
		// A stored 1 marks an unread reply. Opening the feedback screen must reset it to 0 and
		// hide the centre's dot.
		SharedPreferenceManager.write(app(), "sp_name_default", "pref_key_feedback_hasNewReply", 1);
		final MyActivity centre = MyActivityTest.open().get();
		MyActivityTest.click(centre, MyActivityTest.FEEDBACK);
		final FeedBackActivity screen = opened(centre, FeedBackActivity.class);
		// Reading with a default of 1 means a missing key would also fail, so only an explicit 0
		// passes.
		assertEquals(0, SharedPreferenceManager.read(app(), "sp_name_default", "pref_key_feedback_hasNewReply", 1));
		assertEquals(View.GONE, MyActivityTest.row(centre, MyActivityTest.FEEDBACK).findViewById(R.id.feedback_flag).getVisibility());
		assertTrue(((TextView) screen.findViewById(R.id.feedback_mobile)).getText().toString()
				.endsWith(SystemProperty.SC_FEEDBACK_SHOW_MOBILE));

		// Sending with empty content is refused with a toast, and nothing reaches the server.
		screen.findViewById(R.id.feedback_send).performClick();
		assertEquals(app().getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

		((TextView) screen.findViewById(R.id.feedback_content)).setText("地图加载太慢");
		((TextView) screen.findViewById(R.id.feedback_contact)).setText("12345");
		waitFor(() -> true);
		StartApp.picture(screen, "feedback.png");
		screen.findViewById(R.id.feedback_send).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals(app().getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
		List<JSONObject> kept = server.store.table("feedbacks");
		// Exactly one kept row shows that only the filled-in send was stored, with its content and
		// contact.
		assertEquals(1, kept.size());
		assertEquals("地图加载太慢", kept.get(0).getString("content"));
		assertEquals("12345", kept.get(0).getString("contact"));
	}
}
