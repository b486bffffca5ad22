/*
 * Sends service 54 with the code as coupon_code; a null code sends no field at all.
 */
package com.teldetro.api.postparcel;

import com.teldetro.api.ServiceRQ;

/** Checks a coupon code. */
public class ParcelPreferCodeRQ extends ServiceRQ {
	public ParcelPreferCodeRQ(String couponCode) {
		super(54, ParcelPreferCodeRS.class);
		put("coupon_code", couponCode);
	}
}
