package com.teldetro.module.mine;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** Asks before a certificate is deleted; confirming reports the stored id. Dismisses itself. */
public class CertificationDeleteDialog extends Dialog implements View.OnClickListener {
	private CertificationDialogCallback callback;
	private Button deleteBtn;
	private int certificationId;

	public interface CertificationDialogCallback {
		void onCertificationDelete(int certId);
	}

	public CertificationDeleteDialog(Context context, CertificationDialogCallback callback) {
		super(context);
		this.callback = callback;
		setTitle("确定删除该证件？");
		LinearLayout layout = new LinearLayout(context);
		Button cancelBtn = new Button(context);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(this);
		deleteBtn = new Button(context);
		deleteBtn.setText("删除");
		deleteBtn.setOnClickListener(this);
		layout.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(deleteBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setContentView(layout);
	}

	public void setCertificationId(int certificationId) {
		this.certificationId = certificationId;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == deleteBtn) {
			callback.onCertificationDelete(certificationId);
		}
	}
}
