// Stand-in for afinal's FinalHttp (net.tsz.afinal, served by no registry): POST requests, handed on to
// loopj's AsyncHttpClient, reporting to an AjaxCallBack<String>.
package net.tsz.afinal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;

public class FinalHttp {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public void addHeader(String header, String value) {
		client.addHeader(header, value);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		client.post(url, params, handler(callBack));
	}

	public <T> void post(String url, HttpEntity entity, String contentType, AjaxCallBack<T> callBack) {
		client.post(null, url, entity, contentType, handler(callBack));
	}

	@SuppressWarnings("unchecked")
	private static <T> AsyncHttpResponseHandler handler(final AjaxCallBack<T> callBack) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// Every loopj progress event reaches onLoading here, while afinal calls it only
				// while the callback's progress flag is set, and at most once per the callback's
				// rate.
				callBack.onLoading(totalSize, bytesWritten);
			}

			@Override
			public void onSuccess(String content) {
				callBack.onSuccess((T) content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				callBack.onFailure(error, statusCode, content);
			}
		};
	}
}
