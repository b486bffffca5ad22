package com.teldetro.api.transfer;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Marks the user's own transfer note as dealt. */
public class TransferHaveDealRQ extends ServiceRQ {
	public TransferHaveDealRQ(int noteid) {
		super(58, ServiceRS.class);
		put("noteid", noteid);
	}
}
