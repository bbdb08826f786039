/*
 * Renders a drawable into a bitmap and writes it as a PNG under the "share" disk-cache folder,
 * where a sharing step can pick up the file.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import net.tsz.afinal.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures kept for sharing, in the disk cache folder "share".
 */
public class StorageUtil {

	/** Draws the drawable into share/fileName as a PNG; false when it can't be written. */
	public static boolean saveBitmap(Context context, Drawable drawable, String fileName) {
		// Drawables without an intrinsic size report -1, so each side is clamped to at least 1.
		// That gives a 1×1 bitmap instead of an exception from createBitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// setBounds fixes the drawing area to the bitmap's size before draw; otherwise the
		// drawable would paint at whatever bounds it already had.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		File file = new File(Utils.getDiskCacheDir(context, "share"), fileName);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 is ignored. The result is compress's
				// own success flag, and the stream closes after it either way.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			L.e("StorageUtil", "can't save " + file + ": " + e);
			return false;
		}
	}
}
