// Stand-in for afinal's AjaxCallBack (net.tsz.afinal, served by no registry): what FinalHttp reports of a
// request, on the thread that made it.
package net.tsz.afinal.http;

/**
 * This stub has no progress(boolean, int), so onLoading cannot be switched off or paced as in
 * afinal.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
