/*
 * Streams a successful reply's body into one file on the thread that runs the request, and turns
 * what happens into loopj messages: progress while bytes arrive, one closing progress with total
 * equal to current, then success carrying the file's absolute path as UTF-8 bytes. A status of 300
 * or more, a read error or an interrupt ends it early. The static set holds each handler from
 * construction until onFinish or onFailure removes it.
 */
package com.loopj.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes the body of a reply into a file. Progress comes to onProgressUpdate(total, current) (total
 * below 0 while the length is unknown), the last call with total == current once the file is
 * whole; then onSuccess with the file's path, or onFailure. loopj hands the reply back through a
 * weak reference, so each download is held here till it is done.
 */
public class DownloadHttpResponseHandler extends AsyncHttpResponseHandler {

	private static final Set<DownloadHttpResponseHandler> sRunning = Collections
			.synchronizedSet(new HashSet<DownloadHttpResponseHandler>());

	private final File mFile;

	public DownloadHttpResponseHandler(File file) {
		mFile = file;
		sRunning.add(this);
	}

	@Override
	public void onFinish() {
		sRunning.remove(this);
	}

	/** A download refused offline fails at once, and no onFinish follows. */
	@Override
	public void onFailure(Throwable error, String content) {
		sRunning.remove(this);
		super.onFailure(error, content);
	}

	public File getFile() {
		return mFile;
	}

	/** Called on the thread that started the download. */
	public void onProgressUpdate(long totalSize, long currentSize) {
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		// loopj passes (written, total), but the public callback takes them the other way round,
		// with total first.
		onProgressUpdate(totalSize, bytesWritten);
	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		StatusLine status = response.getStatusLine();
		// Any status of 300 or more fails before the file is opened, so a file already at that
		// path is left as it was.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), null,
					new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
			return;
		}
		HttpEntity entity = response.getEntity();
		// A missing entity counts as length 0, so an empty file is written and reported as
		// progress (0, 0) and then success.
		long total = entity == null ? 0 : entity.getContentLength();
		long current = 0;
		FileOutputStream out = new FileOutputStream(mFile);
		try {
			if (entity != null) {
				InputStream in = entity.getContent();
				byte[] buffer = new byte[BUFFER_SIZE];
				for (int n; (n = in.read(buffer)) != -1 && !Thread.currentThread().isInterrupted();) {
					out.write(buffer, 0, n);
					current += n;
					// Progress inside the loop stops once current reaches total, so the final
					// (total, total) call comes only from below, after the file is closed. For
					// example, 100 bytes read as 60 then 40 send (60, 100) here and (100, 100)
					// later. An unknown length (-1) reports every chunk.
					if (total < 0 || current < total) {
						sendProgressMessage((int) current, (int) total);
					}
				}
				in.close();
			}
		} catch (IOException e) {
			out.close();
			sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), null, e);
			return;
		}
		out.close();
		if (Thread.currentThread().isInterrupted()) {
			// cancelled part way: no whole file to report
			mFile.delete();
			return;
		}
		sendProgressMessage((int) current, (int) current);
		sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), mFile.getAbsolutePath().getBytes("UTF-8"));
	}
}
