/*
 * Lets a user ask for a password reset. The account field is pre-filled from the stored username,
 * and pressing the button opens a confirmation popup. Confirming sends a FindPasswordRQ through
 * the shared service manager and starts a background thread that counts the button down. The
 * countdown thread posts each remaining second to captchaHandler, which relabels the button on the
 * main thread and re-enables it at zero. Service callbacks for task id 45 drive the wait dialog,
 * toast the server message and close the screen on success.
 */
package com.teldetro.module.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.user.FindPasswordRQ;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.CommonWarnPopup;
import com.teldetro.common.widget.ProgressDialog;

public class FindPasswordActivity extends BaseActivity implements CommonWarnPopup.CommonWarnPopupClick,
		ServiceManager.DataServiceCallback {
	private ProgressDialog waitDialog;
	private EditText accountET;
	private ImageView back;
	private TextView title;
	private Button findPWBtn;
	private String username;

	private Handler captchaHandler;
	private Thread getCaptchaThread;
	/**
	 * Length of the countdown in seconds: the worker posts one message per second, 29 down to 0,
	 * thirty in all.
	 */
	public final static int WAIT_CAPTCHA_TIME = 30;
	private CommonWarnPopup mCommonWarnPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);
		accountET = (EditText) findViewById(R.id.find_passwordET);
		findPWBtn = (Button) findViewById(R.id.find_passwordBtn);
		findPWBtn.setClickable(true);

	}

	@Override
	protected void init() {
		title.setText(getString(R.string.FindPasswordActivity_find_password));
		waitDialog = new ProgressDialog(this);
		username = BasePreference.getInstance(this).getUsername();
		accountET.setText(username);
		// The handler is built in init on the main thread, so messages posted from the worker
		// thread are handled there and can touch the button. msg.what carries the seconds left,
		// not a message type.
		captchaHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Zero marks the end of the countdown and restores the original label and
				// clickability.
				if (msg.what == 0) {
					findPWBtn.setText(R.string.FindPasswordActivity_find_password);
					findPWBtn.setClickable(true);
					findPWBtn.postInvalidate();
				} else {
					findPWBtn.setText("重新发送（" + msg.what + "）");
					findPWBtn.postInvalidate();
					findPWBtn.setClickable(false);
				}
			}

		};
	}

	@Override
	protected void setEventListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findPWBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is created once and reused on later clicks; its confirm button calls
				// back into onButtonClickEvent.
				if (mCommonWarnPopup == null) {
					mCommonWarnPopup = new CommonWarnPopup(FindPasswordActivity.this,
							getString(R.string.FindPasswordActivity_find_pasword_warn), FindPasswordActivity.this);
				}
				mCommonWarnPopup.showAtLocation(findPWBtn, Gravity.CENTER, 0, 0);

			}
		});

	}

	/**
	 * Runs when the popup is confirmed: it restarts the countdown, then sends the request with the
	 * field's current trimmed text, which may differ from the stored username.
	 */
	@Override
	public void onButtonClickEvent() {
		mCommonWarnPopup.dismiss();

		// A still-running countdown from an earlier confirmation is interrupted so two threads do
		// not post counts to the handler at once; its sleep throws and its run returns.
		if (getCaptchaThread != null) {
			if (getCaptchaThread.isAlive()) {
				getCaptchaThread.interrupt();
				getCaptchaThread = null;
			}
		}

		// counts down once per second; message 0 re-enables the button
		getCaptchaThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Trace with 30: decrement to 29, sleep one second, post 29. Each later pass posts
				// one less, and the last pass turns 1 into 0 and posts 0, so the button unlocks
				// thirty seconds after confirmation.
				int i = WAIT_CAPTCHA_TIME;
				while (i >= 1) {
					i--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt from a restart or from onDestroy ends the loop without
						// posting any further count.
						return;
					}

					captchaHandler.sendEmptyMessage(i);
				}
			}
		});
		getCaptchaThread.start();
		username = accountET.getText().toString().trim();
		serviceMng.addDataTask(serviceMng.allocTask(), new FindPasswordRQ(username), this);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer posts to the handler after the activity is
		// destroyed.
		if (getCaptchaThread != null && getCaptchaThread.isAlive()) {
			getCaptchaThread.interrupt();
			getCaptchaThread = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDataStarting(int taskId, ServiceTask task) {
		// Only task id 45 is acted on; any other id reaching this callback is ignored.
		if (taskId == 45) {
			waitDialog.setMessage(getString(R.string.FindPasswordActivity_request_send_password));
			waitDialog.show();
		}

	}

	@Override
	public void onDataCancelled(int taskId, ServiceTask task) {

	}

	@Override
	public void onDataFailed(int taskId, ServiceTask task, ServiceRS result) {
		if (taskId == 45) {
			waitDialog.dismiss();

			showShortToast(result.message);
		}
	}

	@Override
	public void onDataFinished(int taskId, ServiceTask task, ServiceRS result) {
		if (taskId == 45) {
			waitDialog.dismiss();
			showShortToast(result.message);
			// Success closes the screen after toasting the server's message, while failure leaves
			// it open so the user can confirm again.
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

}
