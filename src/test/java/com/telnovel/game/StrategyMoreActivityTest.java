/*
 * Tests StrategyMoreActivity, the discover page, which lays out the menus it is given as cells
 * three to a row. discoverMenus copies the loaded menus past the first three and adds a download
 * cell of menuType 13. open passes that list as REQ_MENU_LIST and waits, only when the list is
 * non-empty, until the empty view hides or turns clickable on failure. The tests click cells and
 * header buttons and read the queued intents; the download cell's icon resource shows its state,
 * load then install.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.telnovel.game.WebTests.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.fragment.StrategyMoreFragment;
import com.telnovel.game.view.CYouMenuItem;
import com.telnovel.game.view.NormalEmptyView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The "discover" page: the menus the tabs left, three to a row; a cell opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class StrategyMoreActivityTest {

	@Before
	public void setUp() throws Exception {
		WebTests.startWithMenus();
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** The page as the main screen's "发现" tab opens it, with the menus past its tabs (and extra ones). */
	private StrategyMoreActivity open(List<StrategyMenu> menus) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyMoreActivity.class);
		// The extra must be Serializable; the lists passed here are ArrayLists.
		intent.putExtra(StrategyMoreFragment.REQ_MENU_LIST, (Serializable) menus);
		StrategyMoreActivity activity = Robolectric.buildActivity(StrategyMoreActivity.class, intent).setup().get();
		NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.emptyView);
		// With no menus there is nothing to load, so the loop does not run and the empty view is
		// checked as built.
		for (int i = 0; i < 600 && empty.getVisibility() == View.VISIBLE && !empty.isClickable()
				&& menus != null && !menus.isEmpty(); i++) {
			idle();
		}
		return activity;
	}

	private static List<StrategyMenu> discoverMenus() throws Exception {
		// Copying the subList matters: adding to the subList view itself would write the extra
		// menu into MainApplication.strategyMenuDatas.
		List<StrategyMenu> menus = new ArrayList<StrategyMenu>(MainApplication.strategyMenuDatas.subList(3, MainApplication.strategyMenuDatas.size()));
		menus.add(StrategyMenu.createFromJSON(new JSONObject("{\"menuId\":\"80\",\"menuName\":\"下载游戏\",\"menuType\":\"13\"}")));
		return menus;
	}

	@Test
	public void theGridOpensItsScreensAndDownloadsTheGame() throws Exception {
		StrategyMoreActivity activity = open(discoverMenus());
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.contentLl);
		// Two rows of three: the three copied menus fill the first, and the added download menu
		// starts the second.
		assertEquals(2, content.getChildCount());
		LinearLayout row = (LinearLayout) content.getChildAt(0);
		CYouMenuItem original = (CYouMenuItem) row.getChildAt(0);
		assertEquals("15", original.getmStrategyMenu().getMenuType());
		original.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OriginalFragmentActivity.class.getName(), next.getComponent().getClassName());
		// The centre's menu reaches it through MainApplication.passData, as JSON holding menuId
		// 60.
		assertTrue(MainApplication.passData.contains("\"menuId\":\"60\""));
		row.getChildAt(1).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommunityFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("社区", next.getStringExtra("request_title"));

		// the game-download cell: the game's package not there, a tap downloads it, then it installs
		CYouMenuItem game = (CYouMenuItem) ((LinearLayout) content.getChildAt(1)).getChildAt(0);
		ImageView icon = (ImageView) game.findViewById(R.id.menuIv);
		assertEquals(R.drawable.icon_strategy_game_load, shadowOf(icon.getDrawable()).getCreatedFromResId());
		game.performClick();
		// The tap starts a download; the loop idles until the icon leaves icon_strategy_game_load.
		for (int i = 0; i < 600 && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_strategy_game_load; i++) {
			idle();
		}
		assertEquals(R.drawable.icon_strategy_game_install, shadowOf(icon.getDrawable()).getCreatedFromResId());
		game.performClick();
		// Once downloaded, a tap asks the system to install the package through ACTION_VIEW with
		// the APK MIME type.
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("application/vnd.android.package-archive", next.getType());
	}

	@Test
	public void theHeaderButtonsOpenTheCentreAndTheSearch() throws Exception {
		StrategyMoreActivity activity = open(discoverMenus());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_strategy_menu).getVisibility());
		activity.findViewById(R.id.leftIv).performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.rightIv).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		// The search is opened for game_code 1001.
		assertEquals("1001", search.getStringExtra("game_code"));
	}

	@Test
	public void withoutMenusOrOfflineItShowsTheError() throws Exception {
		NormalEmptyView empty = (NormalEmptyView) open(new ArrayList<StrategyMenu>()).findViewById(R.id.emptyView);
		assertEquals(View.VISIBLE, empty.getVisibility());
		// performClick returns false, so in this state the empty view has no click listener and
		// offers no retry.
		assertFalse(empty.performClick());

		// offline with nothing cached: the game's details fail, so the page shows the error
		RuntimeEnvironment.getApplication().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
		StandInServer.stop();
		empty = (NormalEmptyView) open(discoverMenus()).findViewById(R.id.emptyView);
		// The failure is asynchronous, so this waits until the empty view turns clickable.
		for (int i = 0; i < 600 && !empty.isClickable(); i++) {
			idle();
		}
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertTrue(empty.isClickable());
	}
}
