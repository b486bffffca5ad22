/*
 * Read-only course data: the fields have getters only, and because the class is Serializable the
 * object can be put whole into an Intent or Bundle.
 */
package com.teldetro.common.entity;

import java.io.Serializable;

/** A course sold in a channel: its places left and price. */
public class ChannelCourse implements Serializable {
	private int courseid;
	private int itemid;
	private String course_name;
	/**
	 * A double, so fractional distances keep their decimals.
	 */
	private double course_mileage;
	private int overage_num;
	private double item_price;

	public int getCourseid() {
		return courseid;
	}

	public int getItemid() {
		return itemid;
	}

	public String getCourse_name() {
		return course_name;
	}

	public double getCourse_mileage() {
		return course_mileage;
	}

	public int getOverage_num() {
		return overage_num;
	}

	public double getItem_price() {
		return item_price;
	}
}
