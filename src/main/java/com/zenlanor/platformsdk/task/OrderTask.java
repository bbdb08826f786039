/*
 * Looks up orders by merchant order id, signs the query with PassportLib.mBpKey, and delivers the
 * results as a map keyed by bpOrderId.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.bean.OrderInfo;
import com.zenlanor.platformsdk.net.NetParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OrderTask extends BaseTask {

	public OrderTask(Context context) {
		super(context);
	}

	/** 按商户订单号查询订单，以商户密钥签名：10000 Map<String, OrderInfo> / 10001 String */
	public void getOrder(String[] orderIds, Handler handler) {
		// The ids are joined with commas, so {"a1","b2"} is sent as bpOrderIds "a1,b2".
		request(false, "pay/orders", NetParam.signed(NetParam.map("bpId", PassportLib.mBpId, "bpOrderIds",
				TextUtils.join(",", orderIds)), PassportLib.mBpKey), 10000, 10001, new Parser() {
			@Override
			public Object parse(JSONObject json) throws JSONException {
				Map<String, OrderInfo> orders = new HashMap<String, OrderInfo>();
				JSONArray rows = json.getJSONArray("orders");
				for (int i = 0; i < rows.length(); i++) {
					OrderInfo info = OrderInfo.parse(rows.getJSONObject(i));
					// Two rows with the same bpOrderId leave only the later one in the map; a
					// missing orders array throws and becomes the fail message.
					orders.put(info.getBpOrderId(), info);
				}
				return orders;
			}
		}, handler);
	}
}
