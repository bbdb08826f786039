/*
 * Builds a list of header titles from two serialized lists in the launching intent, the selected
 * headers first and then the unselected ones, and shows it in a plain ListView. The page title
 * comes from the prefkey extra.
 */
package com.telnovel.game.view.scrollableheader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The header tabs' settings page, opened from the header's add button: it lists the chosen
 * headers, then the others (extras extra_header_selected, extra_header_unselected, extra_header_prefkey).
 */
public class HeaderConfigActivity extends Activity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> titles = new ArrayList<String>();
		for (String extra : new String[] { "extra_header_selected", "extra_header_unselected" }) {
			// The cast is unchecked: each extra must be a serialized list of HeaderObject, or the
			// loop below throws a ClassCastException.
			List<ScrollableHeader.HeaderObject> headers = (List<ScrollableHeader.HeaderObject>) getIntent()
					.getSerializableExtra(extra);
			// A missing extra is skipped, so either list may be absent.
			if (headers != null) {
				for (ScrollableHeader.HeaderObject header : headers) {
					titles.add(header.getHeaderTitle());
				}
			}
		}
		// The title is null when the extra is missing.
		setTitle(getIntent().getStringExtra("extra_header_prefkey"));
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		setContentView(list);
	}
}
