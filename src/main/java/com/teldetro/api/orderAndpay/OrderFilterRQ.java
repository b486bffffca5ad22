package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRQ;

/** Asks for the user's sign-up state for a course (type "channel"). */
public class OrderFilterRQ extends ServiceRQ {
	public OrderFilterRQ(int courseid, String type) {
		super(32, OrderFilterRS.class);
		put("courseid", courseid);
		put("type", type);
	}
}
