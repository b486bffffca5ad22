package com.teldetro.api.postparcel;

import com.teldetro.api.ServiceRQ;

/** Places a race-pack post order; coupon may be "", post info is ParcelPostInfo JSON. */
public class ParcelCommitRQ extends ServiceRQ {
	public ParcelCommitRQ(int courseid, int itemid, String couponCode, String postInfo) {
		super(55, ParcelCommitRS.class);
		put("courseid", courseid);
		put("itemid", itemid);
		put("coupon_code", couponCode);
		put("post_info", postInfo);
	}
}
