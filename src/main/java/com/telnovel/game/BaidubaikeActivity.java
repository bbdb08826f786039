/*
 * Shows one web page from the url extra in a WebView with JavaScript on, keeps link taps inside
 * it, and puts each page's title in the title bar.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnovel.game.view.GlobalTitleView;

/**
 * An encyclopedia page (a type-14 menu, extra url): the page, its links followed in place, under its
 * own title; back goes back through the pages seen first.
 */
public class BaidubaikeActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidubaike);
		final GlobalTitleView titleView = (GlobalTitleView) findViewById(R.id.global_title_view_baike);
		titleView.setTitle(R.string.baike_title);
		webView = (WebView) findViewById(R.id.baike_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a client of its own, the WebView would hand clicked links to another app instead
		// of loading them here.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty titles are skipped, so the fixed encyclopedia title stays until the page
				// reports one.
				if (!TextUtils.isEmpty(title)) {
					titleView.setTitle(title);
				}
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
