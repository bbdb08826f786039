/*
 * Drives the strategy menu's video list screen under Robolectric against the StandInServer. open
 * builds the screen from a menu intent. rows waits until the wrapped adapter holds the expected
 * count and a filled play count, then renders each row to text. settle blocks until
 * RequestManager's in-flight set is empty. The tests use these helpers to check the carousel,
 * paging, refresh, the sort popup and grey played rows, and to check that an offline open shows a
 * clickable empty view that reloads. VideoPlayActivityTest and VideoNewsPlayActivityTest reuse
 * open, rows and settle.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/** A strategy menu's videos (menu type "2"): carousel, rows with the list ad, more, refresh, the sort popup, played rows grey. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

	@Before
	public void setUp() throws Exception {
		// The returned server is not kept: in this class only the app talks to it.
		WebTests.start();
	}

	@After
	public void tearDown() throws Exception {
		// Waiting first means no request still under way is cut off when the server stops.
		settle();
		StandInServer.stop();
	}

	static Set<?> inFlight() {
		// The field is read by reflection from the instance getInstance returns; settle keeps this
		// reference and polls the same set.
		return ReflectionHelpers.getField(RequestManager.getInstance(WebTests.app()), "mInFlight");
	}

	/** Waits till the requests sent through RequestManager (lists, ads, counts, comments) are answered. */
	static void settle() throws Exception {
		Set<?> inFlight = inFlight();
		WebTests.waitFor(() -> {
			// The set is read under its own monitor, because requests finish on other threads
			// while the main looper idles.
			synchronized (inFlight) {
				return inFlight.isEmpty();
			}
		});
	}

	/** The list of menu 102 (视频) as the strategy menu opens it. */
	static VideoListActivity open() throws Exception {
		// The menu is built from JSON as createFromJSON reads it, rather than taken from the menus
		// the app loads at start.
		StrategyMenu menu = StrategyMenu.createFromJSON(new JSONObject(
				"{\"menuId\":\"102\",\"strategyId\":\"1\",\"menuName\":\"视频\",\"menuType\":\"2\"}"));
		Intent intent = CommonUtils.readyMyIntent(WebTests.app(), menu).putExtra("addsort", true).putExtra("strategy_menu_id", "102");
		// setup runs the lifecycle through resume and visible, so the screen is shown when this
		// returns; its rows arrive later, and callers wait for them with rows.
		return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
	}

	/** The rows shown: "title playCount", a played one marked "*". */
	static List<String> rows(VideoListActivity screen, int count) throws Exception {
		XListView list = (XListView) screen.findViewById(R.id.list);
		// The XListView wraps its adapter with header and footer views; the wrapped adapter holds
		// only the video rows, so index 0 here is the first video and not a header.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The wait also needs the first row's play count to be filled, because counts arrive in
		// their own reply after the list; the count alone could let titles be read from incomplete
		// rows.
		WebTests.waitFor(() -> rows.getCount() == count && ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_playCount)).getText().length() > 0);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.tv_title);
			// Only an exact Color.GRAY title counts as played, e.g. the row of video 104 after the
			// history entry written in listsTheMenusVideos gives "新手五分钟入门*".
			shown.add(title.getText() + (title.getCurrentTextColor() == Color.GRAY ? "*" : ""));
		}
		return shown;
	}

	@Test
	public void listsTheMenusVideos() throws Exception {
		Video played = new Video();
		// Video 104 is the second row of the list, so its history entry should mark rows index 1
		// grey.
		played.setId(104);
		DBUtil.addHistory(WebTests.app().getContentResolver(), played, null, 0);
		// clearPlayedId runs after the history is written, so the binder's played ids are not left
		// over from before this entry.
		VideoBinder.clearPlayedId(WebTests.app());
		VideoListActivity screen = open();
		// The first page holds 19 rows; after "more" it holds 21.
		List<String> rows = rows(screen, 19);
		assertEquals("[大话擂台精彩对决, 新手五分钟入门*, 新服视频大赛, 宝宝打书技巧]", rows.subList(0, 4).toString());
		assertEquals("帮战指挥", rows.get(18));
		XListView list = (XListView) screen.findViewById(R.id.list);
		// Position 1 of the outer, header-wrapped adapter is a header whose first child is the
		// carousel pager.
		ViewPager carousel = (ViewPager) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
		assertEquals(2, carousel.getAdapter().getCount()); // the videos with a big picture
		((View) carousel.getAdapter().instantiateItem(carousel, 0)).performClick();
		// The first carousel page opens video 101, while the list's first row is 103, so the
		// carousel keeps its own order.
		assertEquals(101, ((Video) shadowOf(screen).getNextStartedActivity().getSerializableExtra(VideoPlayActivity.EXTRA_VIDEO)).getId());
		// Skipping getHeaderViewsCount positions reaches the first video row; its play count is
		// 17.
		assertEquals("17", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_playCount)).getText());

		// The last position of the outer adapter is the footer; clicking it loads the next page,
		// whose two rows land at 19 and 20.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // more
		assertEquals("[节日活动, 钓鱼玩法]", rows(screen, 21).subList(19, 21).toString());
		list.startRefresh();
		// A refresh reloads the first page and drops the appended rows, so the 19 rows match those
		// read before "more".
		assertEquals(rows, rows(screen, 19));

		GlobalTitleView title = (GlobalTitleView) screen.findViewById(R.id.title);
		assertEquals("视频", title.getTitle());
		title.getRightDiyBtn().performClick();
		PopupWindow sort = shadowOf(WebTests.app()).getLatestPopupWindow();
		assertTrue(sort.isShowing());
		// closed, so that no layout of it is left for the host to run once the test has ended
		sort.dismiss();
		// One more idle runs the work the dismissal posted before tearDown.
		WebTests.idle();
	}

	@Test
	public void offlineItFailsAndATapReloads() throws Exception {
		// With the cache emptied there are no stored rows to show offline, so the screen has to
		// fail.
		WebTests.app().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
		ConnectivityManager cm = (ConnectivityManager) WebTests.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be put back; setting null makes the app see no
		// network.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		VideoListActivity screen = open();
		NormalEmptyView empty = (NormalEmptyView) screen.findViewById(R.id.empty_view);
		// The empty view must be both shown and clickable, the state in which a tap reloads.
		WebTests.waitFor(() -> empty.isClickable() && empty.getVisibility() == View.VISIBLE);
		// The network is restored before the tap, so the reload can fill all 19 rows.
		shadowOf(cm).setActiveNetworkInfo(network);
		empty.performClick();
		assertEquals(19, rows(screen, 19).size());
	}
}
