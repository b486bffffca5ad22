package com.teldetro.api.event;

import com.teldetro.api.ServiceRQ;

/** Asks for a course's start, closing time and route. */
public class EventCourseInfoRQ extends ServiceRQ {
	public EventCourseInfoRQ(int courseid) {
		super(47, EventCourseInfoRS.class);
		put("courseid", courseid);
	}
}
