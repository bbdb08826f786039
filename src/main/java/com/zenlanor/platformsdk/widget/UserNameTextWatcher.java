/*
 * Rebuilds the EmailAdapter's items after every edit from the trimmed text, and closes the
 * drop-down when there is nothing to suggest.
 */
package com.zenlanor.platformsdk.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import com.zenlanor.platformsdk.adapter.EmailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 随账号输入给出邮箱建议：没有 @ 时接上每个常用域名，有 @ 时只留以已输入部分开头的域名
 */
public class UserNameTextWatcher implements TextWatcher {

	private static final String[] DOMAINS = { "163.com", "qq.com", "126.com", "sina.com", "sohu.com", "gmail.com" };

	private final AutoCompleteTextView view;
	private final EmailAdapter adapter;

	public UserNameTextWatcher(AutoCompleteTextView view, EmailAdapter adapter) {
		this.view = view;
		this.adapter = adapter;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		int at = text.indexOf('@');
		String name = at < 0 ? text : text.substring(0, at);
		String domain = at < 0 ? "" : text.substring(at + 1);
		List<String> items = new ArrayList<String>();
		if (name.length() > 0 && domain.indexOf('@') < 0) {
			for (String d : DOMAINS) {
				if (d.startsWith(domain) && !d.equals(domain)) {
					items.add(name + "@" + d);
				}
			}
		}
		adapter.setItems(items);
		if (items.isEmpty()) {
			view.dismissDropDown();
		}
	}
}
