/*
 * Drives the downloaded-records screen through an empty start, a download, opening a row and
 * deleting it. The test starts the server through MhwTesting and downloads a record parsed by
 * StrategyParser with MhwUtil. It then opens MyMhwActivity again, so the list is built from what
 * the download stored. That same activity instance carries the open and delete steps, and tearDown
 * stops the server after each test.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.bean.MhwBean;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.util.MhwUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/** My records (the personal centre's row): the records downloaded, opened or deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyMhwActivityTest {

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Builds and starts MyMhwActivity with an explicit intent, then drains the main looper so
	 * posted work, such as loading the fragment's list, has run before the caller looks at views.
	 */
	private static FragmentActivity open() {
		FragmentActivity activity = Robolectric.buildActivity(MyMhwActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyMhwActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The fragment's view: its list, then the empty text. */
	private static ViewGroup page(FragmentActivity activity) {
		// Child 0 of the container is the fragment's root view; callers rely on its child 0 being
		// the ListView and its child 1 the empty TextView.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.global_page_contain)).getChildAt(0);
	}

	@Test
	public void listsTheDownloadedRecordsToOpenOrDelete() throws Exception {
		StandInServer server = MhwTesting.start();
		// Before any download the screen shows the empty text, read from the string resource so
		// the check follows the app's language.
		TextView empty = (TextView) page(open()).getChildAt(1);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(empty.getContext().getString(R.string.download_no_mhk), empty.getText().toString());

		// a record downloaded as its detail page does it
		MhwBean record = StrategyParser.newInstance().parseMhwDetail(new JSONObject()
				.put("data", new JSONObject().put("name", "帮派竞赛录像").put("url", server.root + "mhw/file/13.mhw")
						.put("img", server.root + "img/mhw/13.png")).toString());
		// The download finishes off the calling thread; waitUntil polls until some toast has been
		// shown, which the test takes as the download having ended.
		MhwUtil.downloadMhw(record);
		MhwTesting.waitUntil(new MhwTesting.Check() {
			public boolean done() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// The file is named after the record's name, inside the mhw folder of external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "mhw/帮派竞赛录像.mhw");
		assertTrue(file.exists());

		// A second activity is opened so its list is read from the stored records, not from the
		// first, empty screen.
		FragmentActivity activity = open();
		ListView list = (ListView) page(activity).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("帮派竞赛录像", ((TextView) row.findViewById(R.id.mhw_textview_name)).getText().toString());
		assertEquals("0.0KB", ((TextView) row.findViewById(R.id.mhw_textview_size)).getText().toString());

		// a row opens the player, here not installed: the dialog offers it
		list.performItemClick(row, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// No activity was started: with the player missing, the click stops at the dialog.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// delete: the file and the row go, and the list shows the empty text
		row.findViewById(R.id.mhw_button_delete).performClick();
		// One delete click removes the file on disk, the stored record and the adapter row; with
		// no rows left the ListView is hidden and the empty text is visible again.
		assertFalse(file.exists());
		assertTrue(MhwUtil.queryAll().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, page(activity).getChildAt(1).getVisibility());
	}
}
