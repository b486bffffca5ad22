package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;

/** Lists the events the user signed up for, a page from offset. */
public class ListMyEventRQ extends ServiceRQ {
	public ListMyEventRQ(int offset) {
		super(5, ListEventRS.class);
		put("offset", offset);
	}
}
