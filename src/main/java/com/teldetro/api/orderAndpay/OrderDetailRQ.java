package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRQ;

/** Asks for a sign-up order's details. */
public class OrderDetailRQ extends ServiceRQ {
	public OrderDetailRQ(int orderid) {
		super(33, OrderDetailRS.class);
		put("orderid", orderid);
	}
}
