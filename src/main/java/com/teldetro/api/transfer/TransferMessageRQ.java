/*
 * Sends service 59 with the reply text and the note id; a null message sends no message field.
 */
package com.teldetro.api.transfer;

import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/** Replies to a transfer note. */
public class TransferMessageRQ extends ServiceRQ {
	public TransferMessageRQ(String message, int noteid) {
		super(59, ServiceRS.class);
		put("message", message);
		put("noteid", noteid);
	}
}
