/*
 * Drives PassportUILib.pay through PassportActivity's pay fragment against the test server, with
 * the test acting as the WebView. It fetches the URL the fragment loaded, extracts the redirect
 * target from that page and hands it to the fragment's WebViewClient. After that the activity must
 * finish and the OrderCallBack must have reported. An order never marked with PassportApi.setPaid
 * must end in onFailed, a marked one in onSuccess, and getOrdersInfo must then report both
 * statuses. A null order, or one without login tokens, must fail without showing any page.
 */
package com.zenlanor.platformsdk;

import static com.zenlanor.platformsdk.PassportTests.open;
import static com.zenlanor.platformsdk.PassportTests.view;
import static com.zenlanor.platformsdk.PassportTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zenlanor.platformsdk.bean.OrderInfo;
import com.zenlanor.platformsdk.bean.OrderParams;
import com.zenlanor.platformsdk.callback.OrderCallBack;
import com.zenlanor.platformsdk.callback.OrderInfoCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PassportApi;
import standin.StandInServer;

/** Pay through PassportUILib.pay: the signed pay page, the result from tradeStatus; and the orders query. */
@RunWith(RobolectricTestRunner.class)
public class PayFragmentTest {

	/**
	 * Every OrderCallBack call in arrival order. The list lives across both pay attempts in a
	 * test, so payPage reads only the last entry.
	 */
	private final List<String> events = new ArrayList<String>();
	private final OrderCallBack callback = new OrderCallBack() {
		public void onSuccess() {
			events.add("success");
		}

		public void onFailed() {
			events.add("failed");
		}

		public void onTimeOut() {
			events.add("timeout");
		}

		public void onExit() {
			events.add("exit");
		}

		public void unautherized() {
			events.add("unautherized");
		}
	};

	@Before
	public void start() throws Exception {
		PassportTests.start();
	}

	@After
	public void stop() {
		StandInServer.stop();
	}

	/**
	 * ppinf and pprdig come from a login token. An empty JSONObject gives "" for both, which is
	 * how the second test pays with no login.
	 */
	private OrderParams order(String id, JSONObject token) {
		OrderParams params = new OrderParams();
		params.setBpOrderId(id);
		params.setGoodsName("元宝");
		params.setTotalPriceStr("6.00");
		params.setContent("60 元宝");
		params.setPpinf(token.optString("ppinf"));
		params.setPprdig(token.optString("pprdig"));
		return params;
	}

	private Activity pay(OrderParams params) {
		// The host only supplies the intent that pay starts; Robolectric records it instead of
		// launching.
		Activity host = Robolectric.setupActivity(Activity.class);
		PassportUILib.pay(host, params, callback);
		return host;
	}

	/** Plays the WebView: loads the pay page the fragment asked for and follows its redirect. */
	private String payPage(OrderParams params) throws Exception {
		final PassportActivity activity = open(shadowOf(pay(params)).getNextStartedActivity(), "pay");
		final WebView webView = (WebView) view(activity, "pay", R.id.passport_pay_webview);
		// Robolectric's WebView loads nothing and only records the last URL, so the page is
		// fetched by hand once the fragment has asked for it.
		waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
		String page = PassportTests.get((HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection());
		Matcher redirect = Pattern.compile("url=([^\"]+)\"").matcher(page);
		// The page is the failure message, so a missing redirect shows what came back.
		assertTrue(page, redirect.find());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect.group(1));
		// Handling the redirect must both finish the activity and tell the callback. A page that
		// never produced an event makes get(-1) throw.
		assertTrue(activity.isFinishing());
		return events.get(events.size() - 1);
	}

	@Test
	public void unpaidUnlessPaidThenTheOrdersQuery() throws Exception {
		JSONObject token = PassportTests.login();
		// order-1 was never marked paid, so the result must be failed.
		assertEquals("failed", payPage(order("order-1", token)));
		// Marked before its page is fetched, so the server reports it paid when the page is built.
		PassportApi.setPaid("order-2");
		assertEquals("success", payPage(order("order-2", token)));

		final List<Map<String, OrderInfo>> found = new ArrayList<Map<String, OrderInfo>>();
		// Both orders are queried in one call; the answer map is keyed by the ids given.
		PassportLib.getOrdersInfo(new String[] { "order-1", "order-2" }, new OrderInfoCallBack() {
			public void onSuccess(Map<String, OrderInfo> orders) {
				found.add(orders);
			}

			public void onFailed(String msg) {
			}
		});
		waitFor(() -> !found.isEmpty());
		// The unpaid order reads "failure" in the query, even though its pay callback said failed.
		assertEquals("failure", found.get(0).get("order-1").getTradeStatus());
		assertEquals("success", found.get(0).get("order-2").getTradeStatus());
		assertEquals("元宝", found.get(0).get("order-2").getGoodsName());
	}

	@Test
	public void noParamsOrNoLoginIsNoPayment() throws Exception {
		// Read with no wait, so pay must reject a null order synchronously.
		pay(null);
		assertEquals("[failed]", events.toString());
		Activity host = pay(order("order-3", new JSONObject()));
		// Built with setup() directly rather than open(): no pay screen is expected, and the wait
		// only needs the activity to finish by itself.
		final PassportActivity activity = Robolectric.buildActivity(PassportActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		waitFor(activity::isFinishing);
		// The list keeps the earlier "failed", so this checks that the tokenless order added
		// exactly one unautherized.
		assertEquals("[failed, unautherized]", events.toString());
	}
}
