package com.teldetro.api.orderAndpay;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.WxPayRequest;

/** The pay parameters of an order. */
public class WxPayRequestRS extends ServiceRS {
	public WxPayRequest mWxPayRequest;
}
