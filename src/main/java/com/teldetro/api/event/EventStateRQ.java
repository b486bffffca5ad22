package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;

/** Asks whether the user follows / wants to go to an event. */
public class EventStateRQ extends ServiceRQ {
	public EventStateRQ(int actid) {
		super(12, EventStateRS.class);
		put("actid", actid);
	}
}
