/*
 * Tests StrategyNewsActivity, which shows a StrategyNewsFragment whose header has a tab per
 * sub-menu, each showing its own child page. open builds the activity from the intent of the tab
 * spec CommonUtils.getMenuTab makes for a menu; tap clicks a header tab by its text and returns
 * the page then shown. shown finds that page among the host's child fragments, taking the last one
 * not hidden. The tests check tab count, page types per tab, clicks inside a page, recreation and
 * the header buttons.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telnovel.game.WebTests.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.Video;
import com.telnovel.game.fragment.StrategyGroupFragment;
import com.telnovel.game.fragment.StrategyNewsFragment;
import com.telnovel.game.fragment.NewsListFragment;
import com.telnovel.game.fragment.StrategyPicGroupFragment;
import com.telnovel.game.fragment.VideoListFragment;
import com.telnovel.game.fragment.WebViewFragment;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The strategy news host: a header tab per sub-menu, each with its page. */
@RunWith(RobolectricTestRunner.class)
public class StrategyNewsActivityTest {

	@Before
	public void setUp() throws Exception {
		WebTests.startWithMenus();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** The host as the main screen's tab of menu opens it. */
	private static StrategyNewsActivity open(StrategyMenu menu) throws Exception {
		Intent intent = CommonUtils.getMenuTab(RuntimeEnvironment.getApplication(), menu).getIntent();
		StrategyNewsActivity activity = Robolectric.buildActivity(StrategyNewsActivity.class, intent).setup().get();
		// One idle so fragment transactions posted during setup are committed before the tests
		// look for pages.
		idle();
		return activity;
	}

	/** Taps the header tab of that title; the page then showing. */
	private static Fragment tap(StrategyNewsActivity activity, String title) throws Exception {
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.header_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Every tab with that text is clicked; an unknown title clicks none and the page
			// already shown is returned.
			if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		idle();
		return shown(activity);
	}

	private static Fragment shown(StrategyNewsActivity activity) {
		Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.content_news_main_fragment);
		assertTrue(host instanceof StrategyNewsFragment);
		// Starts from the page in header_page_content, then any child not hidden replaces it, the
		// last one winning, so the visible page is found even when others are kept hidden.
		Fragment page = host.getChildFragmentManager().findFragmentById(R.id.header_page_content);
		for (Fragment f : host.getChildFragmentManager().getFragments()) {
			if (f != null && !f.isHidden()) {
				page = f;
			}
		}
		return page;
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter only, leaving out header and footer views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void aTabPerSubMenuEachWithItsPage() throws Exception {
		StrategyNewsActivity activity = open(MainApplication.strategyMenuDatas.get(0));
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.header_container);
		assertEquals(3, tabs.getChildCount());
		assertEquals("最新", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(NewsListFragment.class, shown(activity).getClass());

		Fragment group = tap(activity, "攻略");
		assertTrue(group instanceof StrategyGroupFragment);
		ListView list = (ListView) group.getView().findViewById(R.id.dataLv);
		for (int i = 0; i < 600 && rows(list) == 0; i++) {
			idle();
		}
		assertEquals(4, rows(list));
		// the list's first row is its refresh header
		list.performItemClick(list.getChildAt(0), 1 + 2, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(StandInServer.get().root + "page/calendar", next.getStringExtra("URL_ADDRESS"));
	}

	@Test
	public void aRecreatedHostShowsOnePage() throws Exception {
		Intent intent = CommonUtils.getMenuTab(RuntimeEnvironment.getApplication(), MainApplication.strategyMenuDatas.get(0)).getIntent();
		// recreate destroys the activity and rebuilds it from its saved state, restoring its
		// fragments.
		StrategyNewsActivity activity = Robolectric.buildActivity(StrategyNewsActivity.class, intent).setup().recreate().get();
		idle();
		// one host, and in it one page: the first tab's
		java.util.List<Fragment> fragments = new java.util.ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
		fragments.addAll(shown(activity).getParentFragment().getChildFragmentManager().getFragments());
		fragments.removeAll(java.util.Collections.singleton(null));
		// One host plus one page gives 2; a page duplicated by the restore would make it 3.
		assertEquals(2, fragments.size());
		assertEquals(NewsListFragment.class, shown(activity).getClass());
	}

	@Test
	public void theVideoTabShowsItsVideosAgainAndAgain() throws Exception {
		StrategyNewsActivity activity = open(MainApplication.strategyMenuDatas.get(0));
		// Opening the video tab, leaving it and opening it again checks that its videos load on
		// the return as well.
		for (String title : new String[] { "视频", "最新", "视频" }) {
			tap(activity, title);
		}
		Fragment videos = shown(activity);
		assertTrue(videos instanceof VideoListFragment);
		ListView list = (ListView) videos.getView().findViewById(R.id.list);
		WebTests.waitFor(() -> rows(list) > 0);
		assertEquals("大话擂台精彩对决", ((Video) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
		VideoListActivityTest.settle();
	}

	@Test
	public void pictureGroupAndWebPageTabs() throws Exception {
		// a tab whose sub-menus are those of "攻略" (103): news, picture groups, a page and a sub-menu list
		final String[] reply = new String[1];
		// Asks the server for menu 103's sub-menus directly, to build a tab from them.
		RequestManager.getInstance(RuntimeEnvironment.getApplication()).requestData(
				RequestBuilder.getStrategySecondMenuRequest("1", "103", "0"), new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						reply[0] = content;
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
					}

					@Override
					public void onCacheLoaded(String content) {
					}
				}, 504);
		// reply is an array so the listener can write it; on failure it stays null and the
		// JSONObject below throws.
		for (int i = 0; i < 600 && reply[0] == null; i++) {
			idle();
		}
		JSONObject menu = new JSONObject().put("menuId", "103").put("menuName", "攻略").put("menuType", "3")
				.put("subMenus", new JSONObject(reply[0]).getJSONArray("menus"));
		StrategyNewsActivity activity = open(StrategyMenu.createFromJSON(menu));
		Fragment groups = tap(activity, "门派图鉴");
		assertTrue(groups instanceof StrategyPicGroupFragment);
		ListView list = (ListView) groups.getView().findViewById(R.id.listview_live_ablums);
		for (int i = 0; i < 600 && rows(list) < 4; i++) {
			idle();
		}
		// three groups, the ad second
		assertEquals(4, rows(list));
		// The position counts the list's header rows too; this one opens picture group 3002.
		list.performItemClick(null, 3, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyPicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3002", next.getStringExtra("picGroupId"));
		assertTrue(tap(activity, "活动日历") instanceof WebViewFragment);
		// The web page tab gets its address as the URL_ADDRESS argument.
		assertEquals(StandInServer.get().root + "page/calendar", shown(activity).getArguments().getString("URL_ADDRESS"));
	}

	@Test
	public void theHeaderButtonsOpenTheCentreAndTheSearch() throws Exception {
		StrategyNewsActivity activity = open(MainApplication.strategyMenuDatas.get(0));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_strategy_menu).getVisibility());
		activity.findViewById(R.id.leftIv).performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.rightIv).performClick();
		assertEquals("1001", shadowOf(activity).getNextStartedActivity().getStringExtra("game_code"));
		// Nothing else is queued, so each header button started exactly one screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
