/*
 * Base of the picture screens. mUrls is the list PicturePagerAdapter is built on, and every change
 * to it is followed by notifyDataSetChanged and showIndex. Subclasses implement load and report
 * through addPictures and loaded, usually from a Reply.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.adapt.PicturePagerAdapter;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of pictures under a title, shown one at a time and swiped through, with the place of the
 * one shown ("2/5"). The screen loads its pictures (load, its replies read by a Reply), hands them on
 * (addPictures) and says when it is done (loaded): till the first comes it shows loading, then the
 * empty or failed page, which a tap loads again.
 */
public abstract class PicturesActivity extends Activity {

	private final ArrayList<String> mUrls = new ArrayList<String>();
	private PicturePagerAdapter mAdapter;
	private ViewPager mPager;
	private TextView mIndexTv;
	private NormalEmptyView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictures);
		mPager = (ViewPager) findViewById(R.id.pictures_pager);
		mIndexTv = (TextView) findViewById(R.id.pictures_index);
		mEmptyView = (NormalEmptyView) findViewById(R.id.pictures_empty);
		mAdapter = new PicturePagerAdapter(this, mUrls);
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex();
			}
		});
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		// The first load starts as soon as the views exist.
		reload();
	}

	/** The title bar's title. */
	protected void setPicturesTitle(String title) {
		((GlobalTitleView) findViewById(R.id.global_title_view_pictures)).setTitle(title);
	}

	/** Asks for the pictures: addPictures as they come, then loaded. */
	protected abstract void load();

	private void reload() {
		// Cleared first, so a retry after a failure doesn't append to a partly loaded set.
		mUrls.clear();
		mAdapter.notifyDataSetChanged();
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
		showIndex();
		load();
	}

	/** Shows these pictures after those shown. */
	protected void addPictures(List<String> urls) {
		mUrls.addAll(urls);
		mAdapter.notifyDataSetChanged();
		// The loading page hides only once at least one picture exists; an empty batch leaves it
		// showing.
		if (!mUrls.isEmpty()) {
			mEmptyView.setVisibility(View.GONE);
		}
		showIndex();
	}

	/** Loading ended, failed or not; without pictures the page says so. */
	protected void loaded(boolean failed) {
		// Once any picture is shown, a later failure changes nothing on screen.
		if (mUrls.isEmpty()) {
			mEmptyView.setEmptyType(failed ? NormalEmptyView.TYPE_ERROR : NormalEmptyView.TYPE_EMPTY);
		}
	}

	/** A reply read the same from the network or the cache; a failure ends the loading. */
	protected abstract class Reply extends RequestManager.DataLoadListener {

		protected abstract void read(String content);

		@Override
		public void onSuccess(int statusCode, String content) {
			// Cache and network replies both go to read, which also decides whether to call
			// loaded.
			read(content);
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			loaded(true);
		}

		@Override
		public void onCacheLoaded(String content) {
			read(content);
		}
	}

	private void showIndex() {
		// Showing the third of five pictures, getCurrentItem is 2, giving 3/5; with no pictures
		// the label is empty.
		mIndexTv.setText(mUrls.isEmpty() ? "" : getString(R.string.pictures_index, mPager.getCurrentItem() + 1, mUrls.size()));
	}
}
