package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;

/** Lists the events the user follows, a page from offset. */
public class ListMyFollowEventRQ extends ServiceRQ {
	public ListMyFollowEventRQ(int offset) {
		super(6, ListEventRS.class);
		put("offset", offset);
	}
}
