package com.teldetro.api.postparcel;

import com.teldetro.api.ServiceRQ;

/** Asks for a race-pack post order's details. */
public class ParcelDetailRQ extends ServiceRQ {
	public ParcelDetailRQ(int orderid) {
		super(56, ParcelDetailRS.class);
		put("orderid", orderid);
	}
}
