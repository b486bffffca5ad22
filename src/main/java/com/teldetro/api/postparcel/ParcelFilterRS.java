package com.teldetro.api.postparcel;

import com.teldetro.api.ServiceRS;

/** The user's race-pack post state for a course: post_status 1 may order, 2 has an order (payment_status 1 unpaid, 2 paid). */
public class ParcelFilterRS extends ServiceRS {
	private int post_status;
	private int payment_status;
	private int orderid;

	public int getPost_status() {
		return post_status;
	}

	public int getPayment_status() {
		return payment_status;
	}

	public int getOrderid() {
		return orderid;
	}
}
