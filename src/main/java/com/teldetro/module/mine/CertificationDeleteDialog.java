/*
 * A Dialog whose cancel and delete buttons both go to onClick. The id to report is set by
 * setCertificationId before the dialog is shown and stays 0 if it is never set. onClick dismisses
 * first, then calls back only for the delete button.
 */
package com.teldetro.module.mine;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.teldetro.R;

/** Asks before a certificate is deleted; confirming reports the stored id. Dismisses itself. */
public class CertificationDeleteDialog extends Dialog implements View.OnClickListener {
	private CertificationDialogCallback callback;
	private Button deleteBtn;
	/**
	 * Kept between setCertificationId and the click, so a reused dialog reports the last id set.
	 */
	private int certificationId;

	public interface CertificationDialogCallback {
		void onCertificationDelete(int certId);
	}

	public CertificationDeleteDialog(Context context, CertificationDialogCallback callback) {
		super(context);
		this.callback = callback;
		setTitle(R.string.CertificationDeleteDialog_title);
		setContentView(R.layout.certification_delete_dialog);
		findViewById(R.id.certification_delete_cancel).setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.certification_delete_btn);
		deleteBtn.setOnClickListener(this);
	}

	public void setCertificationId(int certificationId) {
		this.certificationId = certificationId;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Cancel matches no branch here, so it only dismisses.
		if (v == deleteBtn) {
			callback.onCertificationDelete(certificationId);
		}
	}
}
