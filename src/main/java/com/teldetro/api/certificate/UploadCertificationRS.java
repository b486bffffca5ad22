/*
 * Answer to UploadCertificationRQ (service 26): the one paper just stored.
 */
package com.teldetro.api.certificate;

import com.teldetro.api.ServiceRS;
import com.teldetro.common.entity.RPaper;

/** The uploaded paper. */
public class UploadCertificationRS extends ServiceRS {
	public RPaper paper;
}
