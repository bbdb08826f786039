/*
 * Runs StrategyPicGroupActivity under Robolectric against the StandInServer that
 * WebTests.startWithMenus seeds before each test and tearDown stops. The open helper builds the
 * screen from a menu tab's intent and idles until one of three outcomes shows. The outcomes are
 * more than a given number of rows, a clickable empty view as after a failed load, or the no-data
 * text. The first test then takes one screen through the first page, opening a group, loading
 * more, refreshing and the ad row. The other tests cover a menu with no groups and a start with no
 * server and no cached replies.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.telnovel.game.WebTests.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.adapt.StratrgyPhotoGroupAdapter;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The picture groups: a page with an ad, more on demand; a group opens and is marked read. */
@RunWith(RobolectricTestRunner.class)
public class StrategyPicGroupActivityTest {

	@Before
	public void setUp() throws Exception {
		WebTests.startWithMenus();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private static StratrgyPhotoGroupAdapter adapter(ListView list) {
		// The ListView wraps its adapter in a HeaderViewListAdapter, so the group adapter is
		// reached through getWrappedAdapter. List positions count the header and adapter indexes
		// do not: list position 1 is adapter row 0.
		return (StratrgyPhotoGroupAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The screen of menu as a main-screen tab opens it; waits till its list has rows beyond count. */
	private static StrategyPicGroupActivity open(Intent intent, int count) throws Exception {
		StrategyPicGroupActivity activity = Robolectric.buildActivity(StrategyPicGroupActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_live_ablums);
		NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.mobile_empty_view);
		// Waits at most 600 idles and never fails by itself; a timeout only surfaces in the
		// caller's asserts.
		for (int i = 0; i < 600 && adapter(list).getCount() <= count && !empty.isClickable()
				&& !"暂无数据".equals(((TextView) empty.getChildAt(1)).getText().toString()); i++) {
			idle();
		}
		return activity;
	}

	private static Intent tab(String json) throws Exception {
		return CommonUtils.getMenuTab(RuntimeEnvironment.getApplication(), StrategyMenu.createFromJSON(new JSONObject(json))).getIntent();
	}

	@Test
	public void groupsWithAnAdLoadMoreAndOpen() throws Exception {
		// A count of 20 waits for the 21st row. That is the first page's groups plus the ad row
		// that sits at adapter index 1.
		StrategyPicGroupActivity activity = open(CommonUtils.getMenuTab(RuntimeEnvironment.getApplication(), MainApplication.strategyMenuDatas.get(1)).getIntent(), 20);
		ListView list = (ListView) activity.findViewById(R.id.listview_live_ablums);
		StratrgyPhotoGroupAdapter groups = adapter(list);
		assertEquals(21, groups.getCount());
		assertNotNull(groups.getItem(1).yeAd);

		// a group opens its pictures and reads as read from then on
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyPicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2001", next.getStringExtra("picGroupId"));
		assertEquals("长安城夜景", next.getStringExtra("picGroupTitle"));
		// The read mark is stored under the key prefix followed by the group id, 2001 here, with
		// the id as its value. Rebuilding row 0 then colours its title album_title_have_read,
		// which shows the adapter reads that same mark.
		assertEquals("2001", SharedPreferenceManager.read(activity, "sp_name_strategy_albums", "pref_key_strategy_albums_item_click2001", null));
		TextView title = (TextView) groups.getView(0, null, list).findViewById(R.id.tv_item_album_title);
		assertEquals(activity.getResources().getColor(R.color.album_title_have_read), title.getCurrentTextColor());

		// more: the footer asks for the groups after the last one, each once
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// Polls until the count leaves 21, because the next page arrives on a later idle.
		for (int i = 0; i < 600 && groups.getCount() == 21; i++) {
			idle();
		}
		// The next page added two groups, from 21 to 23, with 长寿村 last. After that page the footer
		// is GONE.
		assertEquals(23, groups.getCount());
		assertEquals("长寿村", groups.getItem(22).getTitle());
		assertEquals(View.GONE, footer.getVisibility());

		// a pull refreshes: the first page again, with its ad
		((XListView) list).startRefresh();
		// A refresh replaces the rows rather than adding to them. The count therefore drops from
		// 23 back to the first page's 21, ad included.
		for (int i = 0; i < 600 && groups.getCount() == 23; i++) {
			idle();
		}
		assertEquals(21, groups.getCount());
		assertNotNull(groups.getItem(1).yeAd);

		// the ad opens its page; the tab's left button the personal centre
		list.performItemClick(null, 2, 0);
		assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.global_title_left_custom_btn).performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMenuWithoutGroupsShowsTheEmptyPage() throws Exception {
		// Menu 99 has no groups on the server, so a count of 0 makes open wait for the no-data
		// text.
		StrategyPicGroupActivity activity = open(tab("{\"menuId\":\"99\",\"menuName\":\"空\",\"menuType\":\"7\"}"), 0);
		NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.mobile_empty_view);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无数据", ((TextView) empty.getChildAt(1)).getText().toString());
	}

	@Test
	public void offlineItFailsAndATapSaysSo() throws Exception {
		// Cached replies are deleted before the server stops, so the screen has nothing to fall
		// back on and shows load_fail.
		RuntimeEnvironment.getApplication().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
		StandInServer.stop();
		StrategyPicGroupActivity activity = open(tab("{\"menuId\":\"20\",\"menuName\":\"图片\",\"menuType\":\"7\"}"), 0);
		NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.mobile_empty_view);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(activity.getString(R.string.load_fail), ((TextView) empty.getChildAt(1)).getText().toString());
		// a tap with no network only says so
		ShadowToast.reset();
		// With no active network, the tap on the empty view only toasts no_net.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		empty.performClick();
		assertEquals(activity.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
	}
}
