// Stand-in for afinal's FinalBitmap (an image cache library no registry serves): the members the app
// calls. Images are fetched over HTTP into a disk cache folder and kept decoded in a memory cache.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private final File mDiskDir;
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	private FinalBitmap(File diskDir) {
		mDiskDir = diskDir;
	}

	public static FinalBitmap create(Context context) {
		// Every call builds a new instance with its own memory cache and three worker threads,
		// while afinal's create returns one shared instance for the whole app.
		return new FinalBitmap(new File(context.getCacheDir(), "images"));
	}

	/** Saves the image of url into the disk cache, in the background. */
	public void saveImageToDisk2(final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				diskFile(url);
			}
		});
	}

	/**
	 * The image of url, decoded at most about width × height (0: full size): from memory, from disk
	 * or fetched; null when it can't be had. Blocks: call it off the main thread.
	 */
	public Bitmap loadBitmap(String url, int width, int height) {
		String key = url + "@" + width + "x" + height;
		Bitmap bitmap = mMemory.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		File file = diskFile(url);
		if (file == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap != null) {
			mMemory.put(key, bitmap);
		}
		return bitmap;
	}

	/** The cached file of url, fetched first when missing; null on failure. */
	private synchronized File diskFile(String url) {
		File file = new File(mDiskDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			return file;
		}
		mDiskDir.mkdirs();
		File part = new File(mDiskDir, file.getName() + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != 200) {
				connection.disconnect();
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			connection.disconnect();
			return part.renameTo(file) ? file : null;
		} catch (Exception e) {
			part.delete();
			return null;
		}
	}

	public void clearDiskCache() {
		File[] files = mDiskDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public void resetMemoryCache() {
		mMemory.evictAll();
	}

	public long getDiskCacheSize() {
		long size = 0;
		File[] files = mDiskDir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.length();
			}
		}
		return size;
	}
}
