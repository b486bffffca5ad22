/*
 * Read-only order row with getters only; unlike the event classes it is not Serializable.
 */
package com.teldetro.common.entity;

/** One of my orders: type 1 sign-up / 2 parcel, status 0 unpaid / 1 paid. */
public class OrderItemInfo {
	private int orderid;
	private String order_title;
	private int order_type;
	private int order_status;
	private String create_time;
	/**
	 * Amount paid, as a double; create_time stays a string, so no date parsing happens here.
	 */
	private double actual_payment;

	public int getOrderid() {
		return orderid;
	}

	public String getOrder_title() {
		return order_title;
	}

	public int getOrder_type() {
		return order_type;
	}

	public int getOrder_status() {
		return order_status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public double getActual_payment() {
		return actual_payment;
	}
}
