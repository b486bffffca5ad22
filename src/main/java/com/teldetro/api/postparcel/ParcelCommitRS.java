package com.teldetro.api.postparcel;

import com.teldetro.api.ServiceRS;

/** A placed race-pack post order: post_status 1 to be paid, 2 order exists (payment_status 1 unpaid, 2 paid). */
public class ParcelCommitRS extends ServiceRS {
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
