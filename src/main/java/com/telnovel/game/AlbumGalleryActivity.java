/*
 * Pages full-screen through a list of picture urls on black, starting at the index passed in.
 */
package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.telnovel.game.adapt.PicturePagerAdapter;

import java.util.ArrayList;

/**
 * The pictures of an article (extra urls), one a page, opened at the one tapped (initIndex).
 */
public class AlbumGalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
		ViewPager pager = new ViewPager(this);
		// A ViewPager needs an id to save and restore its current page.
		pager.setId(R.id.album_gallery_pager);
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new PicturePagerAdapter(this, urls));
		setContentView(pager);
		// This is set after the adapter, since the pager has no pages to move to before then.
		pager.setCurrentItem(getIntent().getIntExtra("initIndex", 0));
	}
}
