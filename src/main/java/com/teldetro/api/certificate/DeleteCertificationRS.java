package com.teldetro.api.certificate;

import com.teldetro.api.ServiceRS;

/** The id of the deleted paper. */
public class DeleteCertificationRS extends ServiceRS {
	public int certId;
}
