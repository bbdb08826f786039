/*
 * Small helpers for blank strings, connectivity and shrinking a Bitmap to a JPEG size limit.
 */
package com.zenlanor.platformsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;

public class Utils {

	public static boolean isEmpty(String value) {
		// Whitespace-only text counts as empty, so " " gives true.
		return value == null || value.trim().length() == 0;
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 把图片压成 JPEG，质量从 100 往下降，直到不超过 maxKb 千字节 */
	public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Sizes use integer kilobytes, and quality never drops below 10: with maxKb 100, a 250 KB
		// image is retried at 90, 80 and so on, and if even quality 10 stays above 100 KB, that
		// result is kept.
		while (out.size() / 1024 > maxKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
		// The input bitmap is returned unchanged when the JPEG bytes cannot be decoded.
		return compressed == null ? bitmap : compressed;
	}
}
