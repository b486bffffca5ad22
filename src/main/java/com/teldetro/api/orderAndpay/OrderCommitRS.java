package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRS;

/** A placed sign-up order: register_status 3 to be paid, 2 order exists (payment_status 1 unpaid, 2 paid). */
public class OrderCommitRS extends ServiceRS {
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
