/*
 * Opens with a keyword extra and creates the result fragment by class name once. Searches go to
 * that fragment through Searchable. The opening keyword is searched in onStart, once, after the
 * fragment exists; the button searches whatever the edit field holds.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telnovel.game.search.Searchable;

/**
 * 搜索结果页：输入关键字，结果列表（数据库中的武器与装备）按关键字搜索
 */
public class SearchResultActivity extends FragmentActivity {

	public static final String EXTRA_KEYWORD = "EXTRA_KEYWORD";
	/** The result list: the weapons and equipment of the database whose names hold the keyword. */
	private static final String RESULT_FRAGMENT = "com.zenlanor.cyframeandroid.fragment.DBSearchListFragment";

	private Fragment mResultFragment;
	private EditText mKeywordEdit;
	private String mKeyword;

	/**
	 * category and gameCode travel as the extras search_category and game_code. finish closes the
	 * caller only when it is an Activity.
	 */
	public static void startPage(Context context, boolean finish, String keyword, String category, String gameCode) {
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra(EXTRA_KEYWORD, keyword);
		intent.putExtra("search_category", category);
		intent.putExtra("game_code", gameCode);
		context.startActivity(intent);
		if (finish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		mKeyword = getIntent().getStringExtra(EXTRA_KEYWORD);
		mKeywordEdit = (EditText) findViewById(R.id.search_keyword_edit);
		mKeywordEdit.setText(mKeyword);
		// mResultFragment is assigned later in onCreate, before any tap can arrive.
		findViewById(R.id.search_keyword_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Searchable) mResultFragment).onSearch(mKeywordEdit.getText().toString());
			}
		});
		// After recreation the fragment manager has already restored the fragment, so a new one is
		// made only on a first creation.
		mResultFragment = getSupportFragmentManager().findFragmentById(R.id.search_result_content);
		if (mResultFragment == null) {
			Bundle args = new Bundle();
			args.putString("search_keyword", mKeyword);
			mResultFragment = Fragment.instantiate(this, RESULT_FRAGMENT, args);
			getSupportFragmentManager().beginTransaction().add(R.id.search_result_content, mResultFragment).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 带关键字打开时，结果列表建好后即搜索
		if (!TextUtils.isEmpty(mKeyword)) {
			((Searchable) mResultFragment).onSearch(mKeyword);
			// Cleared so a later onStart, such as on return from another screen, doesn't search
			// again.
			mKeyword = null;
		}
	}
}
