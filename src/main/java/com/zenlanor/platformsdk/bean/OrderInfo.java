/*
 * Builds a read-only order result from a JSON object, with one string field per key.
 */
package com.zenlanor.platformsdk.bean;

import org.json.JSONObject;

/**
 * 订单查询结果：商户订单号、商品、金额和交易状态（success / failure / timeout）
 */
public class OrderInfo {

	private String bpOrderId;
	private String goodsName;
	private String totalPriceStr;
	private String tradeStatus;

	/**
	 * optString returns an empty string for a missing key, so no field is ever null after parse.
	 */
	public static OrderInfo parse(JSONObject json) {
		OrderInfo info = new OrderInfo();
		info.bpOrderId = json.optString("bpOrderId");
		info.goodsName = json.optString("goodsName");
		info.totalPriceStr = json.optString("totalPriceStr");
		info.tradeStatus = json.optString("tradeStatus");
		return info;
	}

	public String getBpOrderId() {
		return bpOrderId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getTotalPriceStr() {
		return totalPriceStr;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}
}
