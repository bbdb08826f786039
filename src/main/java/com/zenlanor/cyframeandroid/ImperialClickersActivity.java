/*
 * Shows a quiz question list and its answer list side by side and keeps their highlighted rows in
 * step. Both lists are built from the same list of maps, which is loaded from the app database
 * through SearchService. initData fills both adapters with every entry. Scrolling either list
 * copies that adapter's select position into the other adapter and scrolls the other list to it.
 * The search button replaces both adapters' data with keyword matches, the title bar's clear
 * action empties both lists, and the shared field selectPosition holds the last synced position so
 * the scroll callbacks act only when it changes.
 */
package com.zenlanor.cyframeandroid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlanor.cyframeandroid.adapter.QuestionAnswerAdapter;
import com.zenlanor.cyframeandroid.service.SearchService;
import com.zenlanor.cyframeandroid.widget.CYouTitlePlus;
import com.zenlanor.strategy.xyq.R;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 科举答题器：题目与答案列表联动显示，支持关键词搜索
 */
public class ImperialClickersActivity extends BaseActivity implements
		View.OnClickListener {
	private SearchService service;
	private ListView questionListView;
	private ListView answerListView;
	private QuestionAnswerAdapter questionAdapter;
	private QuestionAnswerAdapter answerAdapter;
	private List<Map<String, Object>> qaData;
	private Button mSearchButton;
	private NormalEmptyView vEmptyView;
	private EditText mKeyWordEditText;
	/**
	 * Last position copied between the two adapters; starting at -2 makes the first scroll
	 * callback sync whenever an adapter reports any other value.
	 */
	private int selectPosition = -2;
	
	@Override
	protected void settingInfo() {
		titleName = mResources
				.getString(R.string.imperial_clickers_title);
		CYouTitlePlus title = new CYouTitlePlus(this);
		title.titleTv.setText(titleName);
		// The right title icon uses the recycle selector drawable and gets a 20 px right margin,
		// while the left icon is hidden.
		title.titleRightIv
				.setBackgroundResource(com.telnovel.game.R.drawable.btn_recyle_selector);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 20, 0);
		title.titleRightIv.setLayoutParams(layoutParams);
		title.titleRightIv.setVisibility(View.VISIBLE);
		title.titleLeftIv.setVisibility(View.INVISIBLE);
		title.setMyTitlePlusPListener(new CYouTitlePlus.MyTitlePlusListener() {

			@Override
			public void setRightClick(View view) {

			}

			@Override
			public void setMidClick(View view) {

			}

			@Override
			public void setLeftClick(View view) {
				mContext.finish();
			}

			@Override
			public void setMidRightClick(View view) {
				// 清空所有数据
				clearData();
			}

		});
		setCustomTitleView(title);
	}

	@Override
	protected void initView() {
		setCyouContentView(R.layout.activity_imperial_clickers);
		questionListView = (ListView) contentLayout
				.findViewById(R.id.lv_question);
		answerListView = (ListView) contentLayout.findViewById(R.id.lv_answer);
		vEmptyView = (NormalEmptyView) contentLayout
				.findViewById(com.telnovel.game.R.id.mobile_empty_view);
		mSearchButton = (Button) contentLayout.findViewById(R.id.btn_search);
		mSearchButton.setOnClickListener(this);
		mKeyWordEditText = (EditText) contentLayout.findViewById(R.id.et_keyword);
		// Hides the soft keyboard right after the views are bound.
		hideSoftInputFromWindow();
	}

	@Override
	protected void initData() {
		service = new SearchService(mApp.getDBInstance());
		qaData = new ArrayList<Map<String, Object>>();
		qaData = service.getAllQuestionAndAnswer();
		// Both adapters get the same qaData list, and the last argument (true for questions, false
		// for answers) is the only difference between them.
		questionAdapter = new QuestionAnswerAdapter(this, mInflater, qaData,
				true);
		answerAdapter = new QuestionAnswerAdapter(this, mInflater, qaData,
				false);
		questionListView.setAdapter(questionAdapter);
		answerListView.setAdapter(answerAdapter);
		questionListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires repeatedly while the list moves, so the sync runs only when the
				// question adapter's select position differs from the last synced value. Example:
				// if it moves from 3 to 5, selectPosition becomes 5, the answer adapter is set to
				// 5 and the answer list scrolls to row 5.
				if (questionAdapter.getSelectPosition() != selectPosition) {
					selectPosition = questionAdapter.getSelectPosition();
					// selectPosition is updated before the answer adapter is set. When the answer
					// list's listener next fires, it finds the same value and does not sync back,
					// provided getSelectPosition returns what setSelectPosition stored.
					answerAdapter.setSelectPosition(selectPosition);
					// Posting delays the focus change and scroll until the current scroll callback
					// has returned.
					answerListView.post(new Runnable() {

						@Override
						public void run() {
							mKeyWordEditText.clearFocus();
							questionListView.clearFocus();
							answerListView.setFocusable(true);
							answerListView.setFocusableInTouchMode(true);
							answerListView.requestFocus();
							answerListView.requestFocusFromTouch();
							// smoothScrollToPosition exists from API level 8; older devices jump
							// to the row with setSelection instead.
							if (Build.VERSION.SDK_INT >= 8) {
								answerListView.smoothScrollToPosition(selectPosition);
							} else {
								answerListView.setSelection(selectPosition);
							}
							// Redraws the answer rows so the new selection shows.
							answerAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		answerListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Mirrors the question-list listener: a change in the answer adapter is copied to
				// the question adapter, and the question list scrolls to it.
				if (answerAdapter.getSelectPosition() != selectPosition) {
					selectPosition = answerAdapter.getSelectPosition();
					questionAdapter.setSelectPosition(selectPosition);
					answerListView.post(new Runnable() {

						@Override
						public void run() {
							mKeyWordEditText.clearFocus();
							answerListView.clearFocus();
							questionListView.setFocusable(true);
							questionListView.setFocusableInTouchMode(true);
							questionListView.requestFocus();
							questionListView.requestFocusFromTouch();
							if (Build.VERSION.SDK_INT >= 8) {
								questionListView.smoothScrollToPosition(selectPosition);
							} else {
								questionListView.setSelection(selectPosition);
							}
							questionAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Reports the page start as "发现/" plus the title set in settingInfo, before the base class
		// resumes.
		EventReporter2.onPageStart(this, "发现/" + titleName, null);
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			BIStatistics.setEvent("科举答题器搜索点击", null);
			getSearchResult();
			break;

		default:
			break;
		}
	}
	
	private void getSearchResult() {
		String keyword = mKeyWordEditText.getText().toString();
		// An empty box shows the no-keyword toast. A query with no rows shows the no-result toast
		// and leaves both lists with their previous data.
		if (null != keyword && !TextUtils.isEmpty(keyword)) {
			// qaData is replaced by the search result even when that result is empty.
			qaData = service.getQuestionAndAnswerByKeyWords(keyword);
			if (null != qaData && qaData.size() > 0) {
				questionAdapter.update(qaData);
				answerAdapter.update(qaData);
			} else {
				ToastUtil.showMessageText(mContext, getString(R.string.search_no_result));
			}
		} else {
			ToastUtil.showMessageText(mContext, getString(R.string.search_no_key_word));
		}
		// The keyboard is hidden on every path, including after the error toasts.
		hideSoftInputFromWindow();
	}

	private void clearData() {
		mKeyWordEditText.setText("");
		// Only the adapters and the text box are reset, and selectPosition keeps its last value.
		questionAdapter.clearAll();
		answerAdapter.clearAll();
		ToastUtil.showMessageText(mContext, getString(R.string.clear_search_result));
	}

	private void hideSoftInputFromWindow() {
		// peekDecorView returns null before the window's decor exists, and in that case there is
		// no token to hide the keyboard with.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
