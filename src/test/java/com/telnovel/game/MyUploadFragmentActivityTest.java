/*
 * Checks the upload-records screen reached from the original centre's second custom title button.
 * setUp starts the server and logs in through UploadTests, so the lists hold the logged-in user's
 * own uploads with their status texts. The test reads each tab's rows and then changes an upload's
 * status in the server's store. It pauses and resumes the screen so the atlas list loads again and
 * shows the new status.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnovel.game.fragment.MyAtlasFragment;
import com.telnovel.game.fragment.MyFormationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.StandInServer;

/** The upload records, from the original centre's record button: my formations and atlases with their review status. */
@RunWith(RobolectricTestRunner.class)
public class MyUploadFragmentActivityTest {

	/**
	 * Kept from setUp so the test can edit the server's store directly.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = UploadTests.start();
		UploadTests.login();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void showsMyUploadsWithTheirReviewStatus() throws Exception {
		OriginalFragmentActivity centre = Robolectric.buildActivity(OriginalFragmentActivity.class,
				new Intent().putExtra("request_title", "原创")).setup().get();
		// The button starts MyUploadFragmentActivity; the started intent is taken from the shadow
		// and used to build that screen.
		centre.findViewById(R.id.global_title_right_custom_btn2).performClick();
		ActivityController<MyUploadFragmentActivity> records = Robolectric.buildActivity(MyUploadFragmentActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup();
		MyUploadFragmentActivity screen = records.get();
		RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.gameRankRadioGroup);
		assertEquals("阵型截图", ((RadioButton) tabs.getChildAt(0)).getText());
		// Each row reads as title then status text; the formation tab is the one checked when the
		// screen opens.
		assertEquals(Arrays.asList("我的阵型：地煞星 未通过"), UploadTests.rows(UploadTests.fragment(screen, MyFormationFragment.class)));

		// Checking the second radio button swaps in MyAtlasFragment.
		tabs.check(R.id.rbAltas);
		MyAtlasFragment atlases = UploadTests.fragment(screen, MyAtlasFragment.class);
		assertEquals(Arrays.asList("我的图集：宠物搭配 审核中"), UploadTests.rows(atlases));

		// a review publishes it: the list shows it again when the screen comes back, and its row opens the article
		server.store.first("originals", "title", "我的图集：宠物搭配").put("status", 1);
		Thread.sleep(1100); // the list kept is older than its second
		// Pausing and resuming the screen is what makes the atlas list load again, after the wait
		// above.
		records.pause().resume();
		UploadTests.waitFor(() -> UploadTests.rows(atlases).get(0).endsWith("已发布"));
		ListView list = (ListView) atlases.getView().findViewById(R.id.listview_formation);
		// The click uses position 1 for the single upload, so one position sits ahead of it in the
		// ListView.
		list.performItemClick(null, 1, 0);
		assertEquals(NewsDetailActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
