// Stand-in for the Sina Weibo Android SDK (a sign-in service; no registry serves it). Called members only.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
