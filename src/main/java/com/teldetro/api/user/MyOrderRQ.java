package com.teldetro.api.user;

import com.teldetro.api.ServiceRQ;

/** Lists the logged-in user's orders. */
public class MyOrderRQ extends ServiceRQ {
	public MyOrderRQ() {
		super(50, MyOrderRS.class);
	}
}
