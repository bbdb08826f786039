package com.telnovel.game;

import static com.telnovel.game.WebTests.app;
import static com.telnovel.game.WebTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.util.CommonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;


import standin.StandInServer;

/** The picture screens (a group, an album, a menu's pictures) and the encyclopedia page, as a user opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureScreensTest {

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits till the screen has count pictures, then turns to page and waits till it shows the picture of path. */
	private static ViewPager shows(final Activity activity, final int count, final int page, final String path) throws Exception {
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pictures_pager);
		waitFor(() -> pager.getAdapter().getCount() == count, 10000);
		pager.setCurrentItem(page, false);
		final String url = StandInServer.get().root + path;
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView image = (ImageView) pager.getChildAt(i);
				if (image.getDrawable() instanceof BitmapDrawable && image.getLeft() == pager.getScrollX()) {
					return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(MainApplication.fb.loadBitmap(url, 0, 0));
				}
			}
			return false;
		}, 10000);
		assertEquals((page + 1) + "/" + count, text(activity, R.id.pictures_index));
		return pager;
	}

	/** The window's picture, under target/. */
	private static void screenshot(Activity activity, String name) throws Exception {
		WebTests.idle();
		StartApp.picture(activity, name + ".png");
	}

	@Test
	public void aGroupOfThePicturesTabShowsItsPicturesOneAtATime() throws Exception {
		WebTests.startWithMenus();
		StrategyPicGroupActivity groups = open(StrategyPicGroupActivity.class,
				CommonUtils.getMenuTab(app(), MainApplication.strategyMenuDatas.get(1)).getIntent());
		final ListView list = (ListView) groups.findViewById(R.id.listview_live_ablums);
		waitFor(() -> list.getAdapter().getCount() > 2, 15000);
		list.performItemClick(null, 1, 0);
		StrategyPicDetailActivity detail = open(StrategyPicDetailActivity.class, shadowOf(groups).getNextStartedActivity());
		assertEquals("长安城夜景", text(detail, R.id.global_title_textview_title));
		shows(detail, 3, 0, "img/pic/2001_1.png");
		screenshot(detail, "strategy-pic-detail");
		shows(detail, 3, 2, "img/pic/2001_3.png");
	}

	@Test
	public void theAlbumLinkShowsTheAlbumsPhotos() throws Exception {
		WebTests.start();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xyqgl://xyq/jpic?id=5001&name=囧图第1期"));
		link.setClassName(app(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		SchemaHandlerActivity handler = open(SchemaHandlerActivity.class, link);
		AlbumDetailActivity album = open(AlbumDetailActivity.class, shadowOf(handler).getNextStartedActivity());
		assertEquals("囧图第1期", text(album, R.id.global_title_textview_title));
		shows(album, 4, 0, "img/album/5001_1.png");
		screenshot(album, "album-detail");
	}

	@Test
	public void anAlbumWithoutACoverShowsItsFirstPhotoEachTimeItIsListed() throws Exception {
		WebTests.start();
		Album album = new Album();
		album.setId(5001);
		ArrayList<Album> albums = new ArrayList<Album>(Collections.singletonList(album));
		HeaderImageInfo first = HeaderImageInfo.createFromSquareJiong(albums, app()).get(0);
		waitFor(() -> first.getImageUrl() != null);
		assertEquals(StandInServer.get().root + "img/album/5001_1.png", first.getImageUrl());
		assertEquals(first.getImageUrl(), HeaderImageInfo.createFromSquareJiong(albums, app()).get(0).getImageUrl());
	}

	@Test
	public void aPictureMenuShowsThePicturesOfItsGroupsNewestGroupFirst() throws Exception {
		WebTests.start();
		StrategyMenu menu = StrategyMenu.createFromJSON(
				new JSONObject("{\"menuId\":\"70\",\"menuName\":\"坐骑图鉴\",\"menuType\":\"6\",\"strategyId\":\"1\"}"));
		StrategyPicActivity pictures = open(StrategyPicActivity.class, CommonUtils.readyIntent(app(), menu));
		assertEquals("坐骑图鉴", text(pictures, R.id.global_title_textview_title));
		shows(pictures, 3, 0, "img/pic/4001_1.png");
		screenshot(pictures, "strategy-pic");
		shows(pictures, 3, 2, "img/pic/4002_1.png");
	}

	@Test
	public void anEncyclopediaMenuShowsItsPage() throws Exception {
		String url = WebTests.start().root + "page/baike";
		StrategyMenu menu = StrategyMenu.createFromJSON(new JSONObject().put("menuId", "71").put("menuName", "百科")
				.put("menuType", "14").put("pageUrl", url));
		BaidubaikeActivity baike = open(BaidubaikeActivity.class, CommonUtils.readyIntent(app(), menu));
		WebView web = (WebView) baike.findViewById(R.id.baike_webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "梦幻西游百科");
		assertEquals("梦幻西游百科", text(baike, R.id.global_title_textview_title));
		screenshot(baike, "baidubaike");
	}
}
