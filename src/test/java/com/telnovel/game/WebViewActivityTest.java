package com.telnovel.game;

import static com.telnovel.game.WebTests.app;
import static com.telnovel.game.WebTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnovel.game.bean.PPUserBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A web page (WebViewActivity) as a menu, a link or an ad opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private String page;

	@Before
	public void setUp() throws Exception {
		page = WebTests.start().root + "page/tools";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	static WebViewActivity open(String category, String url, String title, boolean needTitle) {
		Intent intent = new Intent(app(), WebViewActivity.class).putExtra(WebViewActivity.CATEGORY, category)
				.putExtra(WebViewActivity.URL_ADDRESS, url).putExtra(WebViewActivity.TITLE, title)
				.putExtra(WebViewActivity.NEED_TITLE, needTitle);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	static WebView web(WebViewActivity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	private void click(WebViewActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePageLoadsWithItsTitleAndTheBarMovesThroughItsHistory() {
		WebViewActivity activity = open(WebViewActivity.CATE_COMMON_PAGE, page, "工具", true);
		WebView web = web(activity);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("工具", ((TextView) activity.findViewById(R.id.global_title_textview_title)).getText().toString());

		shadowOf(web).pushEntryToHistory(page);
		shadowOf(web).pushEntryToHistory(page + "?p=2");
		click(activity, R.id.gobackIv);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		click(activity, R.id.forwardIv);
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		shadowOf(web).setCanGoBack(false);
		click(activity, R.id.gobackIv);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutNetworkOrPastTheTimeoutThePageShowsTheNoNetViewWhichLoadsItAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		WebViewActivity activity = open(null, page, null, true);
		assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		assertEquals("活动详情", ((TextView) activity.findViewById(R.id.global_title_textview_title)).getText().toString());
		View noNet = activity.findViewById(R.id.mobile_empty_view);
		assertTrue(noNet.isShown() && noNet.isClickable());

		shadowOf(cm).setActiveNetworkInfo(network);
		ShadowToast.reset();
		click(activity, R.id.mobile_empty_view);
		assertFalse(noNet.isClickable());
		assertEquals(page, shadowOf(web(activity)).getLastLoadedUrl());

		// a page that has not finished 10 s after it started
		shadowOf(web(activity)).getWebViewClient().onPageStarted(web(activity), page, null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 12000);
		assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		assertTrue(noNet.isClickable());
	}

	@Test
	public void linksGoToTheLinkRouterTheDownloadOrStayInThePage() throws Exception {
		WebViewActivity activity = open(WebViewActivity.CATE_APPOINT_ACTIVITY, page, "活动", true);
		WebView web = web(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(web, "xyqgl://xyq/strategy?id=7&name=攻略"));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("xyqgl://xyq/strategy?id=7&name=攻略", link.getDataString());
		assertEquals(page, link.getStringExtra("url"));
		assertEquals(SchemaHandlerActivity.class.getName(),
				app().getPackageManager().resolveActivity(link, 0).activityInfo.name);

		client.shouldOverrideUrlLoading(web, StandInServer.get().root + "page/game.apk");
		assertEquals(app().getString(R.string.download_start, "game.apk"), ShadowToast.getTextOfLatestToast());
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());

		client.shouldOverrideUrlLoading(web, StandInServer.get().root + "page/activity");
		assertEquals(StandInServer.get().root + "page/activity", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void theSubscribeLinkNeedsALoginThenSubscribesAndCallsThePageBack() throws Exception {
		WebViewActivity activity = open(null, page, "主播", true);
		WebView web = web(activity);
		WebViewActivity bridge = (WebViewActivity) shadowOf(web).getJavascriptInterface("webGetAndroidData");
		String link = "app17173.activity.subscribeAnchor?subscribe=yes&callback=subscribed&anchorid=3001";
		shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		assertEquals("", bridge.getPassportToken());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// the page's script calls the bridge on a thread of its own
		ShadowDialog.reset();
		WebTests.fromScript(() -> bridge.jsSubscrrbe(link));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		PPUserBean user = WebTests.login();
		assertEquals("ppinf=" + user.getPpinf() + "&ppmdig=" + user.getPpmdig() + "&pprdig=" + user.getPprdig(),
				bridge.getPassportToken());
		assertEquals(MainApplication.IMEI, bridge.getAppToken());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		waitFor(() -> "javascript:subscribed(3001)".equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = StandInServer.get().store.first("subscriptions", "masterId", "3001");
		assertEquals(user.getUid() + " show", row.getString("uid") + " " + row.getString("kind"));

		// a page of another site gets neither the login nor the device
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://other.example/page");
		assertEquals("", bridge.getPassportToken());
		assertEquals("", bridge.getAppToken());
	}

	@Test
	public void withoutItsTitleThePageSharesAndLeadsToThePersonalCentre() {
		WebViewActivity activity = open(WebViewActivity.CATE_COMMON_PAGE, page, "工具", false);
		click(activity, R.id.global_title_right_custom_btn2);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeiboShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("工具", share.getStringExtra("title"));
		assertEquals(page, share.getStringExtra(WeiboShareActivity.URL));
		click(activity, R.id.global_title_back_btn);
		assertEquals(MyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// back from a start-up ad's page: the main screen
		WebViewActivity ad = open(WebViewActivity.CATE_SPLASH_AD, page, null, true);
		ad.onBackPressed();
		assertEquals(MainActivityNew.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}
}
