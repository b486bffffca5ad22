/*
 * Sends service 27 with the paper's id as the certid field and parses into DeleteCertificationRS.
 */
package com.teldetro.api.certificate;

import com.teldetro.api.ServiceRQ;

/** Deletes one uploaded paper. */
public class DeleteCertificationRQ extends ServiceRQ {
	public DeleteCertificationRQ(int certid) {
		super(27, DeleteCertificationRS.class);
		put("certid", certid);
	}
}
