/*
 * Has one method, called when the user center closes.
 */
package com.zenlanor.platformsdk.callback;

/** PassportUILib.startUserCenter 的回调：用户中心关闭 */
public interface UserCenterCallback {
	void onCancel();
}
