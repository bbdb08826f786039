/*
 * Drives ActivityCenterActivity with the URL, title and trading-page category it reads from its
 * intent, against a page whose address setUp builds from WebTests.start(). The tests call the
 * WebView's client and script interface directly through Robolectric shadows. They cover the app's
 * passport login link, the share button fed by the page's script, the no-network view on a load
 * error, and closing on a rightward fling.
 */
package com.telnovel.game;

import static com.telnovel.game.WebTests.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnovel.game.bean.PPUserBean;
import com.zenlanor.platformsdk.PassportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** The activity centre's page (ActivityCenterActivity), as its menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterActivityTest {

	private String page;

	@Before
	public void setUp() throws Exception {
		// Rebuilt for each test from the root WebTests.start() returns; tearDown stops
		// StandInServer, so every test begins from a fresh start.
		page = WebTests.start().root + "page/activity";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Kept so the login test can pause and resume the same activity.
	 */
	private ActivityController<ActivityCenterActivity> controller;

	private ActivityCenterActivity open() {
		Intent intent = new Intent(app(), ActivityCenterActivity.class)
				.putExtra(ActivityCenterActivity.CATEGORY, ActivityCenterActivity.CATE_TRADING_PAGE)
				.putExtra(ActivityCenterActivity.URL, page).putExtra(ActivityCenterActivity.TITLE, "活动");
		controller = Robolectric.buildActivity(ActivityCenterActivity.class, intent).setup();
		return controller.get();
	}

	private static WebView web(ActivityCenterActivity activity) {
		return (WebView) activity.findViewById(R.id.webview);
	}

	@Test
	public void theLocalLoginLinkLogsInAndTheRedirectGetsThePassportCookies() throws Exception {
		ActivityCenterActivity activity = open();
		WebView web = web(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String login = "app.17173://passport/login?rediretUrl=" + page + "?step=2";
		// Before any login, the link starts PassportActivity instead of loading a page.
		client.shouldOverrideUrlLoading(web, login);
		assertEquals(PassportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		PPUserBean user = WebTests.login();
		// After WebTests.login(), the same link loads its rediretUrl, page?step=2.
		client.shouldOverrideUrlLoading(web, login);
		assertEquals(page + "?step=2", shadowOf(web).getLastLoadedUrl());
		// a login link with no page to go back to leaves the page where it is
		client.shouldOverrideUrlLoading(web, "app.17173://passport/login");
		assertEquals(page + "?step=2", shadowOf(web).getLastLoadedUrl());
		// The page's cookies must carry the logged-in user's ppinf17173 and pprdig17173 values.
		String cookies = CookieManager.getInstance().getCookie(page);
		assertTrue(cookies, cookies.contains("ppinf17173=" + user.getPpinf()) && cookies.contains("pprdig17173=" + user.getPprdig()));

		// back on the page after the login: it loads again, as a logged-in user's
		web.loadUrl("about:blank");
		// Loading about:blank first gives the check meaning: after pause and resume, the last URL
		// is the intent's page again, without the ?step=2 it had.
		controller.pause().resume();
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void thePageOffersToShareWhatItsScriptHandsOn() throws Exception {
		ActivityCenterActivity activity = open();
		WebView web = web(activity);
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		// Finishing the page makes the activity ask the page's script for its share data.
		assertEquals("javascript:getAppShareUrl()", shadowOf(web).getLastLoadedUrl());
		Object script = shadowOf(web).getJavascriptInterface("shareurl");
		// The interface object is reached through reflection; get receives the JSON the page's
		// script would pass.
		java.lang.reflect.Method get = script.getClass().getMethod("get", String.class);
		get.setAccessible(true);
		get.invoke(script, "{\"title\":\"春节活动\",\"url\":\"" + page + "?s=1\",\"pic\":\"p.png\",\"isShare\":\"1\"}");
		// Half a second of main-looper time lets the work that get posts run before the share
		// button is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View share = activity.findViewById(R.id.global_title_right_custom_btn2);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeiboShareActivity.class.getName(), intent.getComponent().getClassName());
		// The share intent carries the title, URL and picture from that JSON unchanged, in extras
		// title, URL and image_path.
		assertEquals("春节活动 " + page + "?s=1 p.png", intent.getStringExtra("title") + " "
				+ intent.getStringExtra(WeiboShareActivity.URL) + " " + intent.getStringExtra("image_path"));
	}

	@Test
	public void aFailedLoadShowsTheNoNetViewWhichReloads() {
		ActivityCenterActivity activity = open();
		WebView web = web(activity);
		// Error code -2 with description "offline"; idling the looper lets the toast and the view
		// change take effect.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", page);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app().getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		View empty = activity.findViewById(R.id.empty);
		assertTrue(empty.isShown() && empty.isClickable());
		empty.performClick();
		// One click on the empty view reloads the WebView exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void aFlingToTheRightGoesBack() {
		ActivityCenterActivity activity = open();
		long t = SystemClock.uptimeMillis();
		// Down at x 40, a move to 200 and up at 400 within 100 ms, while y drifts only 10 pixels:
		// a fast, mostly horizontal rightward swipe.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 305, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 310, 0));
		assertTrue(activity.isFinishing());
	}
}
