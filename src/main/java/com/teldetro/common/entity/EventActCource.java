package com.teldetro.common.entity;

import java.io.Serializable;

/** A course of an event (mileage in km) and its sign-up fee. */
public class EventActCource implements Serializable {
	private int courseid;
	private String course_name;
	private double course_mileage;
	private double register_fee;

	public int getCourseid() {
		return courseid;
	}

	public String getCourse_name() {
		return course_name;
	}

	public double getCourse_mileage() {
		return course_mileage;
	}

	public double getRegister_fee() {
		return register_fee;
	}
}
