/*
 * Pages through a topic's comments in a pull-to-refresh list. loadTopic asks for page 1, whose
 * reply also carries the topic id, the page count and the comment total. loadPage asks for later
 * pages by that topic id, so it only works after page 1 has succeeded. Every request gets its own
 * Listener that knows its page number, and all replies append to one shared list that the adapter
 * shows.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.adapt.viewbinder.ViewBinder;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the comments of a topic (extra topic_source_id, the commented item's key), a page at a time:
 * the topic with its first page (operation 301), then further pages (302).
 */
public class CommentListActivity extends Activity {

	private final List<Comment> mComments = new ArrayList<Comment>();
	private XListView mList;
	private NormalEmptyView mEmptyView;
	private TextView mTitle;
	private String mTopicSourceId;
	/**
	 * Set from page 1's reply, and 0 until then.
	 */
	private long mTopicId;
	/**
	 * The last page that loaded. It advances only on success, so a failed load-more asks for the
	 * same page again.
	 */
	private int mCurPage;
	private int mTotalPage;

	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return ViewBinder.getCommentsView(CommentListActivity.this, mComments.get(position), convertView);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		mTopicSourceId = getIntent().getStringExtra("topic_source_id");
		mTitle = (TextView) findViewById(R.id.comment_title);
		mEmptyView = (NormalEmptyView) findViewById(R.id.empty_view);
		mEmptyView.setEmptyRes(R.string.comment_empty);
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTopic();
			}
		});
		mList = (XListView) findViewById(R.id.list);
		mList.setEmptyView(mEmptyView);
		mList.setAdapter(mAdapter);
		mList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView listView) {
				loadTopic();
			}

			@Override
			public void onLoadMore(XListView listView) {
				loadPage(mCurPage + 1);
			}
		});
		loadTopic();
	}

	/** The topic and its first page of comments. */
	private void loadTopic() {
		// The empty view shows loading while the list has nothing else to show.
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
		JSONObject job = new JSONObject();
		try {
			job.put("topic_url", mTopicSourceId);
			job.put("topic_source_id", mTopicSourceId);
		} catch (JSONException e) {
			return;
		}
		RequestManager.getInstance(this).requestData(301, job.toString(), new Listener(1), 501);
	}

	private void loadPage(int page) {
		JSONObject job = new JSONObject();
		try {
			job.put("topic_id", mTopicId);
			job.put("page_no", page);
		} catch (JSONException e) {
			return;
		}
		RequestManager.getInstance(this).requestData(302, job.toString(), new Listener(page), 504);
	}

	private class Listener extends RequestManager.DataLoadListener {
		private final int page;

		Listener(int page) {
			this.page = page;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// Only page 1 clears the list, and only after a successful reply, so a failed refresh
			// leaves the old comments in place.
			if (page == 1) {
				mComments.clear();
				try {
					JSONObject topic = new JSONObject(content);
					mTopicId = topic.optLong("topic_id");
					// A missing total_page_no reads as 0, which leaves load-more switched off.
					mTotalPage = topic.optInt("total_page_no");
					mTitle.setText(getString(R.string.comment_list_title, topic.optInt("cmt_sum")));
				} catch (JSONException e) {
					// A page-1 reply that is not a JSON object is treated as a failed request; the
					// list is already cleared by then, so the error view shows.
					onFailure(e, content);
					return;
				}
			}
			mCurPage = page;
			mComments.addAll(Comment.getListFromJson(content));
			mList.stopRefresh();
			mList.stopLoadMore();
			// Load-more stays on while pages remain. With 3 pages, it is still on after page 2 and
			// turns off after page 3.
			mList.setPullLoadEnable(mCurPage < mTotalPage);
			// Switches from loading to empty, which is seen only when no comment came back.
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			mList.stopRefresh();
			mList.stopLoadMore();
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_ERROR);
		}

		/**
		 * Cached replies are ignored, so only network replies fill the list.
		 */
		@Override
		public void onCacheLoaded(String content) {
		}
	}
}
