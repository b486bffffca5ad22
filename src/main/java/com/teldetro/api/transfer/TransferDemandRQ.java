package com.teldetro.api.transfer;

import com.teldetro.api.ServiceRQ;

/** Posts a transfer note (gender 1 male / 2 female, type 0 have / 1 want). */
public class TransferDemandRQ extends ServiceRQ {
	public TransferDemandRQ(int courseid, int gender, double price, int type) {
		super(60, TransferDemandRS.class);
		put("courseid", courseid);
		put("gender", gender);
		put("price", price);
		put("type", type);
	}
}
