/*
 * Sends service 52 with the order id as orderid; only status and message come back.
 */
package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Cancels an unpaid order. */
public class OrderCancelRQ extends ServiceRQ {
	public OrderCancelRQ(int orderid) {
		super(52, ServiceRS.class);
		put("orderid", orderid);
	}
}
