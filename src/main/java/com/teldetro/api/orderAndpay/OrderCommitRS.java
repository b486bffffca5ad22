package com.teldetro.api.orderAndpay;

/** A placed sign-up order: register_status 3 to be paid, 2 order exists (payment_status 1 unpaid, 2 paid). */
public class OrderCommitRS extends OrderFilterRS {
}
