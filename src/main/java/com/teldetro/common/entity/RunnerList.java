/*
 * Read-only row of a runner list with getters only; it is not Serializable.
 */
package com.teldetro.common.entity;

/** One runner signed up for an event. */
public class RunnerList {
	private String user_face;
	private String nick_name;
	private double course_mileage;
	private String course_name;
	/**
	 * A string, so an entry number keeps any leading zeros or letters it has.
	 */
	private String entry_no;

	public String getUser_face() {
		return user_face;
	}

	public String getNick_name() {
		return nick_name;
	}

	public double getCourse_mileage() {
		return course_mileage;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getEntry_no() {
		return entry_no;
	}
}
