package com.teldetro.api.postparcel;

import com.teldetro.api.ServiceRQ;

/** Asks for an event's race-pack post offer. */
public class ParcelBaseInfoRQ extends ServiceRQ {
	public ParcelBaseInfoRQ(int actid) {
		super(53, ParcelBaseInfoRS.class);
		put("actid", actid);
	}
}
