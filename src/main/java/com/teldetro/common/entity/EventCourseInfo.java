/*
 * Course timing and route, all held as strings with getters only; unlike the course classes beside
 * it, it is not Serializable.
 */
package com.teldetro.common.entity;

/** A course's start and closing times and its route. */
public class EventCourseInfo {
	private String course_start;
	private String closing_time;
	private String marathon_route;
	private String marathon_roadmap;

	public String getCourse_start() {
		return course_start;
	}

	public String getClosing_time() {
		return closing_time;
	}

	public String getMarathon_route() {
		return marathon_route;
	}

	public String getMarathon_roadmap() {
		return marathon_roadmap;
	}
}
