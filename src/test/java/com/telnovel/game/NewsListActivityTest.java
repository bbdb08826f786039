/*
 * Tests the news list of the first menu, and the first main tab's carousel and hot tile, against
 * the server's store. setUp clears the cache table and waits for MainApplication's menu data,
 * because open and firstTab build their intents from strategyMenuDatas. The list tests page
 * through the rows, reopen from the cache, refresh, and check what each row starts. One test
 * measures the comment icon and the contrast of the title bar's count. The last two check the
 * carousel with and without the server.
 */
package com.telnovel.game;

import static com.telnovel.game.WebTests.app;
import static com.telnovel.game.WebTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.telnovel.game.adapt.NewsListAdapter;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.CommonUtils;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;
import com.telnovel.game.xinge.push.XinGePushReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A channel's news list and what its rows, carousel and hot tile open. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

	@Before
	public void setUp() throws Exception {
		WebTests.start();
		app().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
		// the app's own init request may have gone out before the server was up: then it is asked again
		waitFor(() -> {
			// If no init request is in flight and no menus have arrived, one is sent again; the
			// wait ends only once a request has finished with menus.
			if (!MainApplication.isInitializing() && MainApplication.strategyMenuDatas == null) {
				MainApplication.initRequest(null);
			}
			return !MainApplication.isInitializing() && MainApplication.strategyMenuDatas != null;
		});
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private static NewsDetail row(XListView list, int i) {
		// Item positions include the list's header views, so row 0 is the first news row after
		// them.
		return (NewsDetail) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	private static int rows(XListView list) {
		// Counts only the news adapter's rows, without the header and footer views of the
		// XListView.
		return ((NewsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount();
	}

	private static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The list of the menu "最新" (a news menu) as a menu row opens it, its first page and ad in. */
	private static XListView open() throws Exception {
		Intent intent = CommonUtils.readyMyIntent(app(), MainApplication.strategyMenuDatas.get(0).getSubMenus().get(0));
		Activity act = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		XListView list = (XListView) act.findViewById(R.id.news_listview);
		// A page is 21 rows, and the first row's comment number can be filled after the rows
		// appear, so both are awaited.
		waitFor(() -> rows(list) == 21 && row(list, 0).getCommentNumber() != null);
		// the refresh that startRefresh asks for and the one sent after it both land
		Thread.sleep(300);
		// Waiting again after the pause confirms the list has settled on one page of 21 rows.
		waitFor(() -> rows(list) == 21);
		return list;
	}

	/** The first tab of the main screen: the news tab whose first page is "最新". */
	private static Activity firstTab() {
		Intent intent = CommonUtils.getMenuTab(app(), MainApplication.strategyMenuDatas.get(0)).getIntent();
		return Robolectric.buildActivity(StrategyNewsActivity.class, intent.putExtra("is_first_tab", true)).setup().get();
	}

	private static ViewPager carousel(Activity act, int pages) throws Exception {
		ViewPager pager = (ViewPager) ((AutoSlippingViewPager) act.findViewById(R.id.home_top_gallery)).getChildAt(0);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
		return pager;
	}

	@Test
	public void aChannelPagesItsNewsWithAdAndCommentCountsFromServerOrCache() throws Exception {
		XListView list = open();
		assertEquals("22", row(list, 0).getId());
		assertNotNull(row(list, 1).yeAd);
		// more: the rows older than the last one's orderts, till the reply says there are no more
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		more.performClick();
		// Two older rows arrive, the last of them news 1 with 2 comments, and the footer is hidden
		// because nothing is left to load.
		waitFor(() -> rows(list) == 23 && "2".equals(row(list, 22).getCommentNumber()));
		assertEquals("1", row(list, 22).getId());
		assertEquals(View.GONE, more.getVisibility());

		// opened again within 30 minutes the list is the cached page; a pull to refresh brings the new row
		StandInServer.get().store.insert("news", new JSONObject().put("id", "40").put("strategyId", "1")
				.put("channelId", "101").put("title", "新闻").put("orderts", "1300"));
		XListView again = open();
		assertEquals("22", row(again, 0).getId());
		again.startRefresh();
		waitFor(() -> "40".equals(row(again, 0).getId()));
		// After the refresh the list is again one page of 21 rows.
		waitFor(() -> rows(again) == 21);
	}

	@Test
	public void aRowOpensItsArticleAndTheAdItsPage() throws Exception {
		XListView list = open();
		// The position just before the first news row is a header and starts nothing.
		list.performItemClick(null, list.getHeaderViewsCount() - 1, 0);
		assertNull(next());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent article = next();
		assertEquals(NewsDetailActivity2.class.getName(), article.getComponent().getClassName());
		assertEquals("22", article.getStringExtra(NewsDetailActivity2.NEWS_IDS));
		assertEquals("最新", article.getStringExtra(NewsDetailActivity2.ACTIVITY_TITLE));
		// The article gets the row's id, the menu name as its title and type 2.
		assertEquals(2, article.getIntExtra("fgmt_arg_type", 0));
		// Row 1 is the ad, which opens its page in the web screen.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent ad = next();
		assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals(StandInServer.get().root + "page/ad/9101", ad.getStringExtra(WebViewActivity.URL_ADDRESS));
	}

	/**
	 * Relative luminance plus 0.05, as in the usual sRGB contrast-ratio formula, so the quotient
	 * of two values is their contrast ratio. For example, white gives 1.05 and black 0.05, a ratio
	 * of 21.
	 */
	private static double luminance(int color) {
		double l = 0.05;
		double[] weights = { 0.2126, 0.7152, 0.0722 };
		int[] parts = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < 3; i++) {
			double c = parts[i] / 255.0;
			l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	@Test
	public void theCommentCountIconIsALineHighInARowAndItsNumberReadsOnTheArticlesBar() throws Exception {
		XListView list = open();
		TextView row = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.commentNumTv);
		// The left icon may be no taller than one line of the count's text.
		assertTrue(row.getCompoundDrawables()[0].getIntrinsicHeight() <= row.getLineHeight());

		PageCtrl.startNewsDetailActivity(app(), "最新", "101", "1", "", 2);
		Activity article = Robolectric.buildActivity(NewsDetailActivity2.class, next()).setup().get();
		Button count = ((GlobalTitleView) article.findViewById(R.id.global_title_view_news)).getRightDiyBtn();
		waitFor(() -> count.getText().length() > 0);
		// Pixel (7, 7) of the button's background bitmap is taken as the colour under the number,
		// and its contrast with the text colour must exceed 2.5.
		int under = ((BitmapDrawable) count.getBackground()).getBitmap().getPixel(7, 7);
		assertTrue(luminance(under) / luminance(count.getCurrentTextColor()) > 2.5);
	}

	@Test
	public void theFirstTabsCarouselAndHotTileOpenByType() throws Exception {
		Activity act = firstTab();
		// Online, the first tab's carousel has five pages, and the hot tile opens article 4.
		ViewPager pager = carousel(act, 5);
		assertEquals("帮派战攻略", ((TextView) act.findViewById(R.id.tvHotSingle)).getText().toString());
		act.findViewById(R.id.imgHotSingle).performClick();
		assertEquals("4", next().getStringExtra(NewsDetailActivity2.NEWS_IDS));
		// the pages: articles 1 and 2, video 101, picture group 2001, a web page
		Class<?>[] opens = { NewsDetailActivity2.class, NewsDetailActivity2.class, VideoPlayActivity.class,
				StrategyPicDetailActivity.class, ActivityCenterActivity.class };
		Intent[] opened = new Intent[opens.length];
		for (int i = 0; i < opens.length; i++) {
			((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
			opened[i] = next();
			assertEquals(opens[i].getName(), opened[i].getComponent().getClassName());
		}
		assertEquals("1", opened[0].getStringExtra(NewsDetailActivity2.NEWS_IDS));
		assertEquals("101", opened[2].getStringExtra(XinGePushReceiver.PUSH_CONTENT_ID));
		assertEquals("2001", opened[3].getStringExtra("picGroupId"));
		assertEquals(StandInServer.get().root + "page/calendar", opened[4].getStringExtra("URL"));
	}

	@Test
	public void withoutTheServerTheFirstTabShowsTheBundledStrategyInfo() throws Exception {
		// With the server stopped before the tab opens, the tab shows bundled data: a single
		// carousel page and the same hot tile title.
		StandInServer.stop();
		Activity act = firstTab();
		carousel(act, 1);
		assertEquals("帮派战攻略", ((TextView) act.findViewById(R.id.tvHotSingle)).getText().toString());
	}
}
