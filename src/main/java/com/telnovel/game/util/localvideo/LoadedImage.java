/*
 * Holds one Bitmap handed to its constructor and returns it unchanged.
 */
package com.telnovel.game.util.localvideo;

import android.graphics.Bitmap;

public class LoadedImage {
	Bitmap mBitmap;

	public LoadedImage(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
