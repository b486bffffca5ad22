package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;

/** Lists upcoming events, a page from offset. */
public class ListRecentEventRQ extends ServiceRQ {
	public ListRecentEventRQ(int offset) {
		super(1, ListRecentEventRS.class);
		put("offset", offset);
	}
}
