/*
 * A mutable, Serializable set of payment fields that a caller fills through setters before
 * starting payment, so it can travel inside an Intent or Bundle. Each getter returns its field as
 * set, and nothing is checked. Every string stays null until it is set.
 */
package com.zenlanor.platformsdk.bean;

import java.io.Serializable;

/**
 * 支付参数，{@link com.zenlanor.platformsdk.PassportUILib#pay} 以 "params" 传给支付页
 */
public class OrderParams implements Serializable {

	/**
	 * The order id, goods name and price are all strings. The price is text, not a number, so no
	 * rounding or parsing happens here.
	 */
	private String bpOrderId; // 商户订单号
	private String goodsName; // 商品名称
	private String totalPriceStr; // 总价（元）
	private String content; // 商品描述
	private String remark;
	private String bpParams;
	/**
	 * The four URL fields are kept as plain strings and are not parsed or checked here.
	 */
	private String notifyUrl;
	private String returnUrl;
	private String showUrl;
	private String orderUrl;
	private String payLimit;
	/**
	 * The only int field; it stays 0 if never set.
	 */
	private int dicId;
	private String payUnid;
	private String pprdig; // 登录令牌 pprdig17173
	private String ppinf; // 登录令牌 ppinf17173

	/**
	 * The accessors below are plain reads and writes with no side effects.
	 */
	public String getBpOrderId() {
		return bpOrderId;
	}

	public void setBpOrderId(String bpOrderId) {
		this.bpOrderId = bpOrderId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getTotalPriceStr() {
		return totalPriceStr;
	}

	public void setTotalPriceStr(String totalPriceStr) {
		this.totalPriceStr = totalPriceStr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBpParams() {
		return bpParams;
	}

	public void setBpParams(String bpParams) {
		this.bpParams = bpParams;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public String getOrderUrl() {
		return orderUrl;
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	public String getPayLimit() {
		return payLimit;
	}

	public void setPayLimit(String payLimit) {
		this.payLimit = payLimit;
	}

	public int getDicId() {
		return dicId;
	}

	public void setDicId(int dicId) {
		this.dicId = dicId;
	}

	public String getPayUnid() {
		return payUnid;
	}

	public void setPayUnid(String payUnid) {
		this.payUnid = payUnid;
	}

	public String getPprdig() {
		return pprdig;
	}

	public void setPprdig(String pprdig) {
		this.pprdig = pprdig;
	}

	public String getPpinf() {
		return ppinf;
	}

	public void setPpinf(String ppinf) {
		this.ppinf = ppinf;
	}
}
