package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRQ;

/** Asks for the pay parameters of an order. */
public class WxPayRequestRQ extends ServiceRQ {
	public WxPayRequestRQ(int orderid, String payType, String device) {
		super(37, WxPayRequestRS.class);
		put("orderid", orderid);
		put("pay_type", payType);
		put("device", device);
	}
}
