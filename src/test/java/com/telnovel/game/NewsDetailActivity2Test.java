package com.telnovel.game;

import static com.telnovel.game.WebTests.app;
import static com.telnovel.game.WebTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.db.CacheProvider;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.view.GlobalTitleView;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.zenlanor.platformsdk.PassportActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The article: its page and first comments, writing one, the full list, like, favourite, share, links. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivity2Test {

	private NewsDetailActivity2 act;
	private GlobalTitleView title;

	@Before
	public void setUp() throws Exception {
		WebTests.start();
		app().getContentResolver().delete(CacheProvider.CONTENT_URI, null, null);
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private int comments() {
		ListView list = (ListView) act.findViewById(R.id.lvDetailComment);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Article 1 as its list row opens it, with its likes and comments in. */
	private void open(int comments) throws Exception {
		PageCtrl.startNewsDetailActivity(app(), "最新", "101", "1", "", 2);
		act = Robolectric.buildActivity(NewsDetailActivity2.class, next()).setup().get();
		title = (GlobalTitleView) act.findViewById(R.id.global_title_view_news);
		waitFor(() -> "1".equals(text(R.id.tvDingCount)) && comments() == comments);
	}

	@Test
	public void theArticleWithItsFirstFiveCommentsWritingOneAndTheFullList() throws Exception {
		for (int i = 0; i < 4; i++) {
			StandInServer.get().store.insert("comments", new JSONObject().put("topic_id", 1).put("content", "评论" + i)
					.put("nickname", "玩家").put("create_time", 1717500000000L + i));
		}
		open(5);
		WebView page = (WebView) act.findViewById(R.id.wvWebView);
		assertEquals(StandInServer.get().root + "original/detail?id=1", shadowOf(page).getLastLoadedUrl());
		assertEquals("6", title.getRightDiyBtn().getText().toString());

		act.findViewById(R.id.tvOpenKeyboard).performClick();
		Intent write = next();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
		comment.findViewById(R.id.btn_send).performClick();
		assertFalse(comment.isFinishing());
		assertEquals(app().getString(R.string.comment_empty_input), ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.et_comment)).setText("写得好");
		comment.findViewById(R.id.btn_send).performClick();
		assertTrue(comment.isFinishing());
		shadowOf(act).receiveResult(write, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		waitFor(() -> "7".equals(title.getRightDiyBtn().getText().toString()) && comments() == 5);
		assertEquals("写得好", ((Comment) ((ListView) act.findViewById(R.id.lvDetailComment)).getAdapter().getItem(0)).getContent());

		title.getRightDiyBtn().performClick();
		CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class, next()).setup().get();
		ListView list = (ListView) all.findViewById(R.id.list);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 7);
	}

	@Test
	public void aPushedArticleOpensWithItsPageCommentsAndShareLink() throws Exception {
		app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).putExtra("title", "新闻")
				.putExtra("custom_content", "{\"type\":3,\"contentId\":\"1\",\"source\":\"/ops/news/\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		act = Robolectric.buildActivity(NewsDetailActivity2.class, next()).setup().get();
		waitFor(() -> comments() == 2);
		String root = StandInServer.get().root;
		assertEquals(root + "original/detail?id=1", shadowOf((WebView) act.findViewById(R.id.wvWebView)).getLastLoadedUrl());
		act.findViewById(R.id.btnShare).performClick();
		assertEquals(root + "original/share?id=1", next().getStringExtra(WeiboShareActivity.URL));

		// opened with no article: the screen just closes
		assertTrue(Robolectric.buildActivity(NewsDetailActivity2.class, new Intent(app(), NewsDetailActivity2.class)).setup().get()
				.isFinishing());
	}

	@Test
	public void aLikeNeedsALoginAndASecondIsRefused() throws Exception {
		open(2);
		act.findViewById(R.id.btnDing).performClick();
		assertEquals(PassportActivity.class.getName(), next().getComponent().getClassName());
		WebTests.login();
		act.findViewById(R.id.btnDing).performClick();
		waitFor(() -> "2".equals(text(R.id.tvDingCount)));
		act.findViewById(R.id.btnDing).performClick();
		waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(R.id.tvDingCount));
		assertEquals(2, StandInServer.get().store.where("dings", "newsId", "1").size());
	}

	@Test
	public void favouriteShareReportLinksAndNoNetwork() throws Exception {
		open(2);
		String collectId = app().getString(R.string.app_sclass) + "1";
		act.findViewById(R.id.btnCollection).performClick();
		assertTrue(MyDBUtils.getInstance(app()).isExistedInNewsTab(collectId));
		act.findViewById(R.id.btnCollection).performClick();
		assertFalse(MyDBUtils.getInstance(app()).isExistedInNewsTab(collectId));

		String root = StandInServer.get().root;
		act.findViewById(R.id.btnShare).performClick();
		Intent share = next();
		assertEquals(WeiboShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(root + "original/share?id=1", share.getStringExtra(WeiboShareActivity.URL));
		title.getRightDiyBtn2().performClick();
		assertEquals("1", next().getStringExtra("FEEDBACK_IDS"));

		// the page's links: a picture opens the gallery, a video its player, any other page the web screen
		WebView page = (WebView) act.findViewById(R.id.wvWebView);
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page, root + "img/news/1.png"));
		Intent gallery = next();
		assertEquals(AlbumGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(root + "img/news/1.png", ((java.util.List<?>) gallery.getSerializableExtra("urls")).get(0));
		client.shouldOverrideUrlLoading(page, root + "v/123-1.m3u8");
		assertEquals("123", next().getStringExtra("extra_id"));
		client.shouldOverrideUrlLoading(page, root + "page/calendar");
		assertEquals(root + "page/calendar", next().getStringExtra(WebViewActivity.URL_ADDRESS));

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.btnShare, R.id.tvOpenKeyboard, R.id.btnDing }) {
			ShadowToast.reset();
			act.findViewById(id).performClick();
			assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		}
		assertNull(next());
	}
}
