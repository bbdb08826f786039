/*
 * Reads the text box when send is tapped. Blank text is refused with a toast; otherwise the screen
 * finishes with the trimmed text in its result.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telnovel.game.util.UIHelper;

/**
 * Writes a comment: sent, it goes back to the screen that asked (result 1, extra_comment_content),
 * which posts it; an empty one is not sent.
 */
public class CommentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		final EditText input = (EditText) findViewById(R.id.et_comment);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = input.getText().toString().trim();
				// The text is trimmed first, so text made only of spaces counts as empty.
				if (TextUtils.isEmpty(content)) {
					UIHelper.toast(CommentActivity.this, R.string.comment_empty_input);
					return;
				}
				// The result code is 1, not RESULT_OK, so the caller has to test for 1.
				setResult(1, new Intent().putExtra("extra_comment_content", content));
				finish();
			}
		});
	}
}
