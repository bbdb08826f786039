/*
 * Tests StrategyGroupActivity, which lists a strategy menu's sub-menus from the server. Each test
 * opens it the way a menu item does, through CommonUtils.readyMyIntent on the last sub-menu of the
 * first loaded tab. It then idles until the list fills or the empty view settles on one of its end
 * states, and checks rows, badges, clicks and the retry after an offline failure. Badges come from
 * bubbles stored through DBUtil, so the badge test first waits for them to be written.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.telnovel.game.WebTests.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.StrategyHintManager;
import com.telnovel.game.view.NormalEmptyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A strategy menu's sub-menus: from the server, with badges; an item opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class StrategyGroupActivityTest {

	@Before
	public void setUp() throws Exception {
		// Also loads MainApplication.strategyMenuDatas, which open reads.
		WebTests.startWithMenus();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** The sub-menu "攻略" (103) of the first tab, opened as a menu item opens it. */
	private StrategyGroupActivity open(String menuId, boolean addsort) throws Exception {
		StrategyMenu menu = null;
		// The loop keeps only the last sub-menu; the assertion checks it is 103.
		for (StrategyMenu sub : MainApplication.strategyMenuDatas.get(0).getSubMenus()) {
			menu = sub;
		}
		assertEquals("103", menu.getMenuId());
		menu.setStrategyId(RuntimeEnvironment.getApplication().getString(R.string.app_id));
		Intent intent = CommonUtils.readyMyIntent(RuntimeEnvironment.getApplication(), menu);
		// menuId overrides the strategy_menu_id the intent already carries, so the same menu can
		// be opened as 1034 to reach the empty case.
		intent.putExtra("strategy_menu_id", menuId).putExtra("addsort", addsort);
		StrategyGroupActivity activity = Robolectric.buildActivity(StrategyGroupActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.dataLv);
		NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.emptyView);
		// Stops at the first end state: rows arrived, the empty view hidden, made clickable (a
		// failure that retries on a tap) or showing 暂无数据; at most 600 idle rounds.
		for (int i = 0; i < 600 && list.getCount() == 0 && empty.getVisibility() == View.VISIBLE
				&& !empty.isClickable() && !"暂无数据".equals(text(empty)); i++) {
			idle();
		}
		return activity;
	}

	private static String text(NormalEmptyView empty) {
		// Takes the empty view's second child as its text; a layout without a TextView there
		// throws ClassCastException.
		return String.valueOf(((android.widget.TextView) empty.getChildAt(1)).getText());
	}

	@Test
	public void subMenusWithBadgesOpenTheirScreens() throws Exception {
		// Fetches the user's strategy data so bubbles for game 1, menu 103 are stored; the loop
		// then waits until they are in the database.
		StrategyHintManager.requestUserStrategy(RuntimeEnvironment.getApplication(), null);
		for (int i = 0; i < 600 && DBUtil.getStrategyBubbles(RuntimeEnvironment.getApplication().getContentResolver(), "1", "103").isEmpty(); i++) {
			idle();
		}
		StrategyGroupActivity activity = open("103", false);
		ListView list = (ListView) activity.findViewById(R.id.dataLv);
		assertEquals(4, list.getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
		// 新手攻略 (1031) has new content, 活动日历 (1033) has none
		View first = list.getAdapter().getView(0, null, list);
		View third = list.getAdapter().getView(2, null, list);
		// Each row's tag is its badge view: visible for 1031, gone for 1033.
		assertEquals(View.VISIBLE, ((View) first.getTag()).getVisibility());
		assertEquals(View.GONE, ((View) third.getTag()).getVisibility());

		list.performItemClick(first, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1031", next.getStringExtra("id"));
		// Opening the badged row clears the stored bubbles for menu 103.
		assertTrue(DBUtil.getStrategyBubbles(activity.getContentResolver(), "1", "103").isEmpty());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyPicGroupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1032", next.getStringExtra("strategy_menu_id"));
		// The second row opens the picture-group screen with its own id 1032 and strategy type 2.
		assertEquals("2", next.getStringExtra("strategy_type"));
	}

	@Test
	public void theSortButtonShowsItsPopup() throws Exception {
		StrategyGroupActivity activity = open("103", true);
		View sort = ((com.telnovel.game.view.GlobalTitleView) activity.findViewById(R.id.global_title_view_news)).getRightDiyBtn();
		assertEquals(View.VISIBLE, sort.getVisibility());
		sort.performClick();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aMenuWithoutSubMenusShowsTheEmptyPage() throws Exception {
		StrategyGroupActivity activity = open("1034", false);
		NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.emptyView);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无数据", text(empty));
	}

	@Test
	public void offlineItFailsAndATapRetries() throws Exception {
		// Deleting the cache stops an earlier cached reply from filling the list while the server
		// is down.
		RuntimeEnvironment.getApplication().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
		StandInServer.stop();
		StrategyGroupActivity activity = open("103", false);
		NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.emptyView);
		// Clickable means the load failed and a tap on the empty view retries it.
		assertTrue(empty.isClickable());
		StandInServer.start(RuntimeEnvironment.getApplication().getString(R.string.server_root));
		empty.performClick();
		ListView list = (ListView) activity.findViewById(R.id.dataLv);
		// The retry is asynchronous, so the loop idles until the rows arrive.
		for (int i = 0; i < 600 && list.getCount() == 0; i++) {
			idle();
		}
		assertEquals(4, list.getCount());
	}
}
