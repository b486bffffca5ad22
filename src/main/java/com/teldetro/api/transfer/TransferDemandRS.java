package com.teldetro.api.transfer;

import com.teldetro.api.ServiceRS;

/** The id of the posted transfer note. */
public class TransferDemandRS extends ServiceRS {
	private int noteid;

	public int getNoteid() {
		return noteid;
	}
}
