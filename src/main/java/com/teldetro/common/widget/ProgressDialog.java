/*
 * Modal progress dialog with a translucent background and a message label. The back key cannot
 * cancel it through the normal cancel path, yet its key listener dismisses it on any key press,
 * and the listener returns false so the event is not consumed.
 */
package com.teldetro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.R;

public class ProgressDialog extends Dialog {

	private RelativeLayout layout;
	private View mView;

	public ProgressDialog(Context context) {

		super(context, R.style.Dialog);
		mView = LayoutInflater.from(context).inflate(R.layout.progress_dialog,
				null);
		setContentView(mView);
		layout = (RelativeLayout) findViewById(R.id.progress_dialog_bg);
		// Alpha 80 out of 255 leaves the background about 31% opaque.
		layout.getBackground().setAlpha(80);
		setCancelable(false);
		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
				}
				return false;
			}
		});
	}

	public void setMessage(String message) {
		// The label is looked up on each call rather than kept in a field.
		TextView tv = (TextView) this.findViewById(R.id.message_textview);
		tv.setText(message);
	}
}
