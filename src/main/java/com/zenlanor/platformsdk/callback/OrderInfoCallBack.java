/*
 * Receives the looked-up orders as a map, or a failure message.
 */
package com.zenlanor.platformsdk.callback;

import com.zenlanor.platformsdk.bean.OrderInfo;

import java.util.Map;

public interface OrderInfoCallBack {
	/** orders 以商户订单号为键 */
	void onSuccess(Map<String, OrderInfo> orders);

	void onFailed(String msg);
}
