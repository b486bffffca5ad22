package com.teldetro.api.certificate;

import com.teldetro.api.ServiceRQ;

/** Uploads a paper image (Base64): 1 ID copy, 2 medical report, 3 certificate. */
public class UploadCertificationRQ extends ServiceRQ {
	public UploadCertificationRQ(int paperType, String image) {
		super(26, UploadCertificationRS.class);
		put("paper_type", paperType);
		put("image", image);
	}
}
