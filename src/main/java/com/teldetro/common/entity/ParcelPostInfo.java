/*
 * Mutable post-to details set through setters and turned into JSON by toString; it is
 * Serializable, so it can be passed whole in an Intent or Bundle.
 */
package com.teldetro.common.entity;

import java.io.Serializable;

import com.google.gson.Gson;

/** Where and to whom a race pack is posted; receiver_date "" = any time. */
public class ParcelPostInfo implements Serializable {
	private String runner_no;
	private String post_remark;
	private String receiver;
	private String receiver_addr;
	/**
	 * Starts empty, not null, so default Gson still writes this key when no date is set.
	 */
	private String receiver_date = "";
	private String receiver_cell;

	public String getRunner_no() {
		return runner_no;
	}

	public void setRunner_no(String runner_no) {
		this.runner_no = runner_no;
	}

	/**
	 * Write-only here: there is no getter, so post_remark leaves the object only through toString.
	 */
	public void setPost_remark(String post_remark) {
		this.post_remark = post_remark;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiver_addr() {
		return receiver_addr;
	}

	public void setReceiver_addr(String receiver_addr) {
		this.receiver_addr = receiver_addr;
	}

	public String getReceiver_date() {
		return receiver_date;
	}

	public void setReceiver_date(String receiver_date) {
		this.receiver_date = receiver_date;
	}

	public String getReceiver_cell() {
		return receiver_cell;
	}

	public void setReceiver_cell(String receiver_cell) {
		this.receiver_cell = receiver_cell;
	}

	/** The JSON that ParcelCommitRQ sends. */
	@Override
	public String toString() {
		// A new Gson with default settings, so null fields are left out of the JSON; logging the
		// object also prints this JSON.
		return new Gson().toJson(this);
	}
}
