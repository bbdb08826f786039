/*
 * Checks the original centre opened as a main-screen tab, titled 原创, against the server's store
 * started through UploadTests. The formation tab shows first. Checking the atlas button swaps in
 * the atlas fragment, whose rows are read through UploadTests and whose row opens the article
 * screen. The second test logs nobody in, so the upload button sends the guest to the login
 * screen.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnovel.game.fragment.AtlasFragment;
import com.telnovel.game.fragment.FormationFragment;
import com.telnovel.game.view.GlobalTitleView;
import com.zenlanor.platformsdk.PassportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInServer;

/** The original centre (its main-screen tab): everyone's published formations and atlases; a row opens its article. */
@RunWith(RobolectricTestRunner.class)
public class OriginalFragmentActivityTest {

	@Before
	public void setUp() throws Exception {
		UploadTests.start();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private static OriginalFragmentActivity open() {
		// need_back is set to false, as for the tab on the main screen.
		return Robolectric.buildActivity(OriginalFragmentActivity.class,
				new Intent().putExtra("request_title", "原创").putExtra("need_back", false)).setup().get();
	}

	@Test
	public void listsPublishedUploadsAndOpensThem() throws Exception {
		OriginalFragmentActivity centre = open();
		assertEquals("原创", ((GlobalTitleView) centre.findViewById(R.id.game_global_title)).getTitle());
		RadioGroup tabs = (RadioGroup) centre.findViewById(R.id.gameRankRadioGroup);
		assertEquals("图集攻略", ((RadioButton) tabs.getChildAt(1)).getText());
		// Each row reads as title then a count; a count above 999 shows as 999+.
		assertEquals(Arrays.asList("五人阵型截图：天覆阵 3"), UploadTests.rows(UploadTests.fragment(centre, FormationFragment.class)));

		tabs.check(R.id.rbAltas);
		AtlasFragment atlases = UploadTests.fragment(centre, AtlasFragment.class);
		assertEquals(Arrays.asList("副本图集：地宫路线 999+", "新手图集攻略：门派选择 12"), UploadTests.rows(atlases));
		((ListView) atlases.getView().findViewById(R.id.listview_formation)).performItemClick(null, 1, 0);
		assertEquals(NewsDetailActivity2.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uploadingAsksAGuestToLogIn() throws Exception {
		OriginalFragmentActivity centre = open();
		// setUp logs nobody in, so the user here is a guest.
		centre.findViewById(R.id.ivUploadDialog).performClick();
		assertEquals(PassportActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}
}
