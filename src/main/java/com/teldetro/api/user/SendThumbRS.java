package com.teldetro.api.user;

import com.teldetro.api.ServiceRS;

/** The uploaded face image's URL. */
public class SendThumbRS extends ServiceRS {
	public RThumb mRThumb;

	/** The URL of the stored face image. */
	public static class RThumb {
		private String face_small;

		public String getFace_small() {
			return face_small;
		}
	}
}
