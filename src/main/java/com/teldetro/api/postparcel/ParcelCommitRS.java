package com.teldetro.api.postparcel;

/** A placed race-pack post order: post_status 1 to be paid, 2 order exists (payment_status 1 unpaid, 2 paid). */
public class ParcelCommitRS extends ParcelFilterRS {
}
