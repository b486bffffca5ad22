package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRS;

/** The state of a paid order (order_status 1 = paid). */
public class WxPayResultRS extends ServiceRS {
	private int order_status;

	public int getOrder_status() {
		return order_status;
	}
}
