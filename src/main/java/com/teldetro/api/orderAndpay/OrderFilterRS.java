package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRS;

/** The user's sign-up state for a course: register_status 1 may sign up, 2 has an order (payment_status 1 unpaid, 2 paid). */
public class OrderFilterRS extends ServiceRS {
	private int register_status;
	private int payment_status;
	private int orderid;

	public int getRegister_status() {
		return register_status;
	}

	public int getPayment_status() {
		return payment_status;
	}

	public int getOrderid() {
		return orderid;
	}
}
