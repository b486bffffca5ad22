/*
 * Holds the answer's order list.
 */
package com.teldetro.api.user;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.OrderItemInfo;

/** The user's orders. */
public class MyOrderRS extends ServiceRS {
	/**
	 * Starts empty, so with nothing assigned the getter returns an empty list, not null.
	 */
	private List<OrderItemInfo> orderlist = new ArrayList<OrderItemInfo>();

	public List<OrderItemInfo> getOrderlist() {
		return orderlist;
	}
}
