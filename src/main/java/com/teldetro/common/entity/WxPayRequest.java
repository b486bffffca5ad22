package com.teldetro.common.entity;

/** WeChat prepay parameters of an order; payment_status 0 = unpaid. */
public class WxPayRequest {
	public String appid;
	public String prepayid;
	public String noncestr;
	public String timestamp;
	public String package_value;
	public String sign;
	public int payment_status;
}
