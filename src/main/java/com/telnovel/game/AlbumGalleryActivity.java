package com.telnovel.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

/**
 * The pictures of an article (extra urls), one a page, opened at the one tapped (initIndex).
 */
public class AlbumGalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		@SuppressWarnings("unchecked")
		final ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("urls");
		ViewPager pager = new ViewPager(this);
		pager.setId(R.id.album_gallery_pager);
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls == null ? 0 : urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageLoadView image = new ImageLoadView(AlbumGalleryActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.loadImage(urls.get(position));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
		pager.setCurrentItem(getIntent().getIntExtra("initIndex", 0));
	}
}
