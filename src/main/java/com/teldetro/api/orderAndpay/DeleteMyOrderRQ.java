package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Deletes an order from the user's list. */
public class DeleteMyOrderRQ extends ServiceRQ {
	public DeleteMyOrderRQ(int orderid) {
		super(51, ServiceRS.class);
		put("orderid", orderid);
	}
}
