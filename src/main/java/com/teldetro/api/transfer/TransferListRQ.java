package com.teldetro.api.transfer;

import com.teldetro.api.ServiceRQ;

/** Lists an event's transfer notes of a type (0 have, 1 want) as seen by uid. */
public class TransferListRQ extends ServiceRQ {
	public TransferListRQ(int actid, int type, int uid) {
		super(57, TransferListRS.class);
		put("actid", actid);
		put("type", type);
		put("uid", uid);
	}
}
