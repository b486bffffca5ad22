/*
 * Answer to ParcelDetailRQ (service 56), holding one race-pack post order. It carries the order
 * and post ids, the course, the posting details, the amount paid and the coupon discount. It
 * reuses OrderDetailRS's nested OrderPayInfo and OrderFollow types, so the payment and follow
 * parts have the same shape as in a sign-up order. Fields are private with getters only.
 */
package com.teldetro.api.postparcel;

import com.teldetro.api.ServiceRS;
import com.teldetro.api.orderAndpay.OrderDetailRS.OrderFollow;
import com.teldetro.api.orderAndpay.OrderDetailRS.OrderPayInfo;
import com.teldetro.common.entity.EventActCource;
import com.teldetro.common.entity.ParcelPostInfo;

/** A race-pack post order's details. */
public class ParcelDetailRS extends ServiceRS {
	private int orderid;
	private int postid;
	private EventActCource mEventActCource;
	private ParcelPostInfo mParcelPostInfo;
	private OrderPayInfo mOrderPayInfo;
	private OrderFollow mOrderFollow;
	private double actual_payment;
	private double coupon_amount;

	public int getOrderid() {
		return orderid;
	}

	public int getPostid() {
		return postid;
	}

	public EventActCource getmEventActCource() {
		return mEventActCource;
	}

	public ParcelPostInfo getmParcelPostInfo() {
		return mParcelPostInfo;
	}

	public OrderPayInfo getmOrderPayInfo() {
		return mOrderPayInfo;
	}

	public OrderFollow getmOrderFollow() {
		return mOrderFollow;
	}

	public double getActual_payment() {
		return actual_payment;
	}

	public double getCoupon_amount() {
		return coupon_amount;
	}
}
