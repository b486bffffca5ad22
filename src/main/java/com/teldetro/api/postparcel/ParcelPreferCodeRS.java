package com.teldetro.api.postparcel;

import com.teldetro.api.ServiceRS;

/** The discount of a coupon code. */
public class ParcelPreferCodeRS extends ServiceRS {
	private double amount;

	public double getAmount() {
		return amount;
	}
}
