/*
 * Receives one of five payment outcomes, each without arguments.
 */
package com.zenlanor.platformsdk.callback;

/** PassportUILib.pay 的结果 */
public interface OrderCallBack {
	void onSuccess();

	void onFailed();

	void onTimeOut();

	/** 用户未完成支付就离开了支付页 */
	void onExit();

	/** 未登录通行证 */
	void unautherized();
}
