package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;

/** Asks for an event's details. */
public class EventDetailsRQ extends ServiceRQ {
	public EventDetailsRQ(int actid) {
		super(11, EventDetailsRS.class);
		put("actid", actid);
	}
}
