/*
 * Answer to TransferListRQ (service 57): the event's transfer notes, in a private list that starts
 * empty. The getter returns the list itself.
 */
package com.teldetro.api.transfer;

import java.util.ArrayList;
import java.util.List;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.TransferRelease;

/** An event's transfer notes. */
public class TransferListRS extends ServiceRS {
	private List<TransferRelease> releaseList = new ArrayList<TransferRelease>();

	public List<TransferRelease> getReleaseList() {
		return releaseList;
	}
}
