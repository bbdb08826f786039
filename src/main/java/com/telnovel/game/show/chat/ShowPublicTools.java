package com.telnovel.game.show.chat;

import android.content.Context;
import android.net.Uri;

import com.telnovel.game.R;
import com.telnovel.game.bean.PPUserBean;
import com.telnovel.game.net.RequestBuilder;
import com.telnovel.game.net.RequestManager;
import com.telnovel.game.net.RequestManager.Request;
import com.telnovel.game.util.PPUtil;

import org.json.JSONObject;

/**
 * The show's shared actions.
 */
public class ShowPublicTools {

	public interface SubscribeMasterListener {
		void onSubscribeMasterSuccess(String successMsg);

		void onSubscribeMasterFail(String failMsg);
	}

	/**
	 * Subscribes the logged-in user to the anchor, or ends the subscription when isSubscribed; the
	 * listener hears the server's message.
	 */
	public static void subscribeMaster(boolean isSubscribed, final Context context, String anchorId,
			final SubscribeMasterListener listener) {
		PPUserBean user = PPUtil.getLoginedUser();
		if (user == null) {
			listener.onSubscribeMasterFail(context.getString(R.string.need_login));
			return;
		}
		String url = Uri.parse(RequestBuilder.getServerRoot() + "show/subscribe").buildUpon()
				.appendQueryParameter("anchorId", anchorId).appendQueryParameter("subscribe", isSubscribed ? "0" : "1")
				.appendQueryParameter("ppinf", user.getPpinf()).appendQueryParameter("ppmdig", user.getPpmdig())
				.build().toString();
		RequestManager.DataLoadListener loadListener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject reply;
				try {
					reply = new JSONObject(content);
				} catch (Exception e) {
					onFailure(e, content);
					return;
				}
				if (reply.optInt("code", -1) == 0) {
					listener.onSubscribeMasterSuccess(reply.optString("msg"));
				} else {
					listener.onSubscribeMasterFail(reply.optString("msg"));
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				listener.onSubscribeMasterFail(context.getString(R.string.no_net));
			}

			@Override
			public void onCacheLoaded(String content) {
			}
		};
		loadListener.setShouldSaveCache(false);
		RequestManager.getInstance(context).requestData(new Request(35, url, Request.GET, null), loadListener, 504);
	}
}
