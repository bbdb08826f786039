/*
 * Sends the typed feedback as a JSON POST and reports the server's answer with a toast. The
 * visible service number comes from SystemProperty, and opening the page writes 0 to the stored
 * new-reply flag. The reply handler is kept in a field for as long as the activity lives, and only
 * a reply whose code is 0 closes the page.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.net.WebService;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The feedback page, opened from the personal centre, an article (extra FEEDBACK_IDS, the article's
 * id, sent along) or a push: a text and a contact sent to the server, an empty text refused, and the
 * service numbers. Opening it clears the new-reply flag that the centre's dot shows.
 */
public class FeedBackActivity extends Activity {

	private EditText content;
	private EditText contact;
	/** loopj keeps only a weak reference to the handler that gets the reply. */
	private AsyncHttpResponseHandler sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((GlobalTitleView) findViewById(R.id.global_title)).setTitle(R.string.feedback_title);
		content = (EditText) findViewById(R.id.feedback_content);
		contact = (EditText) findViewById(R.id.feedback_contact);
		((TextView) findViewById(R.id.feedback_mobile)).setText(getString(R.string.feedback_mobile,
				SystemProperty.SC_FEEDBACK_SHOW_MOBILE));
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		// Written on every creation, rotation included, not only on the first open.
		SharedPreferenceManager.write(this, SharedPreferenceManager.SP_NAME_DEFAULT,
				SharedPreferenceManager.PREF_KEY_FEEDBACK_HASNEWREPLY, 0);
	}

	private void send() {
		String text = content.getText().toString().trim();
		// Only the content is required; the contact may be blank.
		if (TextUtils.isEmpty(text)) {
			UIHelper.toast(this, R.string.feedback_empty);
			return;
		}
		String params;
		try {
			// putOpt leaves ids out when the extra is absent, so ids are sent only when the page
			// was opened with FEEDBACK_IDS.
			params = new JSONObject().put("content", text).put("contact", contact.getText().toString().trim())
					.putOpt("ids", getIntent().getStringExtra("FEEDBACK_IDS")).toString();
		} catch (Exception e) {
			return;
		}
		sending = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String reply) {
				boolean kept;
				try {
					// A missing code reads as -1 and a non-JSON reply lands in the catch. Both
					// count as failure, and the page stays open with its text.
					kept = new JSONObject(reply).optInt("code", -1) == 0;
				} catch (Exception e) {
					kept = false;
				}
				if (kept) {
					UIHelper.toast(FeedBackActivity.this, R.string.feedback_sent);
					finish();
				} else {
					UIHelper.toast(FeedBackActivity.this, R.string.feedback_failed);
				}
			}

			@Override
			public void onFailure(Throwable error, String reply) {
				UIHelper.toast(FeedBackActivity.this, R.string.feedback_failed);
			}
		};
		WebService.requestPost(GlobleConstant.URL_FEEDBACK, params, sending);
	}
}
