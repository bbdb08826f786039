/*
 * Supplies one ImageLoadView per url to a ViewPager. instantiateItem creates the view, starts its
 * load, adds it to the container and returns the view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnovel.game.view.ImageLoadView;

import java.util.List;

/**
 * The pictures of a list of urls, one a page, each fitted into the page as it loads.
 */
public class PicturePagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<String> mUrls;

	public PicturePagerAdapter(Context context, List<String> urls) {
		mContext = context;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		// A null url list gives zero pages rather than an exception.
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageLoadView image = new ImageLoadView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.loadImage(mUrls.get(position));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
