package com.telnovel.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnovel.game.R;
import com.telnovel.game.WebTests;
import com.telnovel.game.bean.PPUserBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.StandInServer;

/** A web page in a header tab (WebViewFragment), as a strategy-news tab of type "4" makes it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void theTabLoadsItsPageAndSendsLinksToTheLinkRouter() throws Exception {
		String page = WebTests.start().root + "page/tools";
		ConnectivityManager cm = (ConnectivityManager) WebTests.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		Bundle args = new Bundle();
		args.putString(WebViewFragment.CATEGORY, WebViewFragment.CATE_COMMON_PAGE);
		args.putString(WebViewFragment.URL_ADDRESS, page);
		args.putString(WebViewFragment.TITLE, "工具");
		Fragment tab = Fragment.instantiate(host, WebViewFragment.class.getName(), args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(host.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		View noNet = tab.getView().findViewById(R.id.mobile_empty_view);
		assertTrue(noNet.isClickable());

		shadowOf(cm).setActiveNetworkInfo(network);
		noNet.performClick();
		assertFalse(noNet.isClickable());
		WebView web = (WebView) tab.getView().findViewById(R.id.webView);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "xyqgl://xyq/gift?id=12&name=礼包");
		Intent link = shadowOf(host).getNextStartedActivity();
		assertEquals("xyqgl://xyq/gift?id=12&name=礼包 " + page, link.getDataString() + " " + link.getStringExtra("url"));
	}

	@Test
	public void theBridgeServesOnlyTheAppsPagesOnTheUiThreadAndAGoneTabTimesNothingOut() throws Exception {
		String page = WebTests.start().root + "page/tools";
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		Bundle args = new Bundle();
		args.putString(WebViewFragment.URL_ADDRESS, page);
		WebViewFragment tab = (WebViewFragment) Fragment.instantiate(host, WebViewFragment.class.getName(), args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		WebView web = (WebView) tab.getView().findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, page, null);

		// logged out, the page's script asks on a thread of its own: the login shows on the UI thread
		ShadowDialog.reset();
		WebTests.fromScript(() -> tab.jsSubscrrbe("app17173.activity.subscribeAnchor?callback=s&anchorid=1"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		PPUserBean user = WebTests.login();
		assertEquals("ppinf=" + user.getPpinf() + "&ppmdig=" + user.getPpmdig() + "&pprdig=" + user.getPprdig(),
				tab.getPassportToken());
		client.onPageStarted(web, "http://other.example/page", null);
		assertEquals("", tab.getPassportToken());
		assertEquals("", tab.getAppToken());

		// the tab goes while a page is still loading: its timeout comes to nothing
		Field timeout = WebViewFragment.class.getDeclaredField("timeout");
		timeout.setAccessible(true);
		timeout.setLong(tab, 50);
		client.onPageStarted(web, page, null);
		host.getSupportFragmentManager().beginTransaction().remove(tab).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tab.isAdded());
	}
}
