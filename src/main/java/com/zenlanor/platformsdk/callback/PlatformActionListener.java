/*
 * Receives a third-party login outcome: cancelled, completed with a map of user data, or failed
 * with an error code.
 */
package com.zenlanor.platformsdk.callback;

import java.util.HashMap;

public interface PlatformActionListener{	
	public void onCancel();
	public void onComplete(HashMap<String, Object> userInfo);//userInfo储存的第三方返回的登录后获得的用户资料
	public void onError(String errorCode);//errorCode为错误代码
}
