/*
 * Builds a plain-text ACTION_SEND from the title and content extras plus the link extra, opens the
 * system chooser and finishes straight away, so the activity never shows anything of its own.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnovel.game.net.RequestBuilder;

/**
 * The share page of a news, strategy or video (the "flag" extra): a plain stand-in for the share
 * services (Weibo, WeChat…), it hands the title, text and link to the system's share chooser.
 */
public class WeiboShareActivity extends Activity {

	public static final int NEWS_FLAG = 1;
	public static final int STRATEGY_FLAG = 2;
	public static final int VIDEO_FLAG = 3;
	/** The site's address, also the extra that carries the link to share. */
	public static final String URL = RequestBuilder.getServerRoot();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		// Content is appended only when it is non-empty and differs from the title: title "A" with
		// content "B" gives "A B", and with content "A" or none it gives "A".
		String text = TextUtils.isEmpty(content) || content.equals(title) ? title : title + " " + content;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + intent.getStringExtra(URL));
		startActivity(Intent.createChooser(send, getString(R.string.share_title)));
		finish();
	}
}
