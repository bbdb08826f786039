/*
 * Checks the atlas list of the community screen against the StandInServer's store. A row whose
 * status is set to 1 appears among the listed rows, and a list longer than one page grows when its
 * footer is clicked. setUp starts the server through UploadTests and tearDown stops it, so each
 * test begins with a freshly seeded store.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.telnovel.game.fragment.AtlasFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;


import standin.StandInServer;

/** The community centre (its main-screen tab): an upload shows there once a review published it; more pages load. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = UploadTests.start();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private AtlasFragment atlases() {
		// Builds the community screen, switches its radio group to the atlas button and returns
		// the AtlasFragment that UploadTests finds inside it.
		CommunityFragmentActivity centre = Robolectric.buildActivity(CommunityFragmentActivity.class,
				new Intent().putExtra("request_title", "社区").putExtra("need_back", false)).setup().get();
		((RadioGroup) centre.findViewById(R.id.gameRankRadioGroup)).check(R.id.rbAltas);
		return UploadTests.fragment(centre, AtlasFragment.class);
	}

	@Test
	public void showsAnUploadOncePublished() throws Exception {
		// Setting status to 1 on the seeded row is what lets it into the list: it is expected
		// first, with a count of 0, ahead of the two rows already listed.
		server.store.first("originals", "title", "我的图集：宠物搭配").put("status", 1); // as a review sets it
		assertEquals(Arrays.asList("我的图集：宠物搭配 0", "副本图集：地宫路线 999+", "新手图集攻略：门派选择 12"),
				UploadTests.rows(atlases()));
	}

	@Test
	public void loadsTheNextPage() throws Exception {
		// Twenty-five extra published rows plus the two seeded ones exceed a page: the first load
		// shows 20, and after the footer click the count reaches 25 + 2 = 27.
		for (int i = 0; i < 25; i++) {
			server.store.insert("originals", new JSONObject().put("uid", "20001").put("listType", 1).put("title", "图集" + i)
					.put("photoUrlList", new JSONArray().put("img/p.png")).put("bigCover", "img/p.png").put("status", 1));
		}
		AtlasFragment atlases = atlases();
		assertEquals(20, UploadTests.rows(atlases).size());
		HeaderViewListAdapter list = (HeaderViewListAdapter) ((android.widget.ListView) atlases.getView()
				.findViewById(R.id.listview_formation)).getAdapter();
		// The last position of the HeaderViewListAdapter is the footer, so clicking its view asks
		// for the next page.
		list.getView(list.getCount() - 1, null, null).performClick(); // 查看更多
		// The wrapped adapter counts data rows only, without header and footer; the next page
		// arrives asynchronously, so waitFor polls that count.
		final ListAdapter rows = list.getWrappedAdapter();
		UploadTests.waitFor(() -> rows.getCount() == 27);
	}
}
