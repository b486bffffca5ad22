package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRQ;

/** Places a sign-up order: registrant JSON and a JSON array of {itemid, item_buy_sum}. */
public class OrderCommitRQ extends ServiceRQ {
	public OrderCommitRQ(int courseid, String registerInfo, String buyItems) {
		super(31, OrderCommitRS.class);
		put("courseid", courseid);
		put("register_info", registerInfo);
		put("buy_items", buyItems);
	}
}
