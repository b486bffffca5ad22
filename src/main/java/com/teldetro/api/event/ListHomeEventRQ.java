package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;

/** Lists the events recommended on the home page. */
public class ListHomeEventRQ extends ServiceRQ {
	public ListHomeEventRQ() {
		super(0, ListHomeEventRS.class);
	}
}
