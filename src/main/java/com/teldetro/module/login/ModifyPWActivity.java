/*
 * Changes the signed-in user's password. The click handler first requires a valid stored access
 * token and otherwise opens the login screen. It then checks the old password, the new one and its
 * repeat in order, stopping at the first failure with its toast, and only after every check passes
 * is ModifyPWRQ sent. Task 44 callbacks drive the wait dialog: success stores the new password and
 * closes the screen, and any failure with status 401 clears the stored token.
 */
package com.teldetro.module.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.user.ModifyPWRQ;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.PersonalUtil;
import com.teldetro.common.widget.ProgressDialog;

public class ModifyPWActivity extends BaseActivity implements ServiceManager.DataServiceCallback {
	private EditText oldpwET;
	private EditText newpwET;
	private EditText newpw_TwiceET;
	/**
	 * Kept as a field because onDataFinished saves it after the request succeeds; the other two
	 * inputs are read only inside the click handler.
	 */
	private String newPWStr;
	private ImageView back;
	private TextView title;
	private Button modifyBtn;
	private ProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pw);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);
		oldpwET = (EditText) findViewById(R.id.modify_oldpwET);
		newpwET = (EditText) findViewById(R.id.modify_newpwET);
		newpw_TwiceET = (EditText) findViewById(R.id.modify_newpw_TwiceET);
		modifyBtn = (Button) findViewById(R.id.modify_button);
	}

	@Override
	protected void init() {
		title.setText(getString(R.string.SettingActivity_change_password));
		waitDialog = new ProgressDialog(this);
	}

	@Override
	protected void setEventListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		modifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldPWStr = oldpwET.getText().toString().trim();
				newPWStr = newpwET.getText().toString().trim();
				String twicePWStr = newpw_TwiceET.getText().toString().trim();

				// The token check comes first, so without a valid token the user is sent to log in
				// and no field is checked.
				if (!BasePreference.getInstance(ModifyPWActivity.this).isValidAccessToken()) {
					startActivity(LoginActivity.class);
				} else if (oldPWStr.equals("")) {
					showShortToast(R.string.ModifyPWActivity_input_original_password);
				} else if (oldPWStr.length() < 8) {
					showShortToast(R.string.LoginActivity_password_short);
				} else if (!PersonalUtil.checkPassword(oldPWStr)) {
					showShortToast(R.string.LoginActivity_check_passwor);
				} else if (!BasePreference.getInstance(ModifyPWActivity.this).isPassword(oldPWStr)) {
					showShortToast(R.string.ModifyPWActivity_login_password_fause);
				} else if (newPWStr.equals("")) {
					showShortToast(R.string.ModifyPWActivity_input_new_password);
				} else if (newPWStr.length() < 8) {
					showShortToast(R.string.LoginActivity_password_short);
				} else if (!PersonalUtil.checkPassword(ModifyPWActivity.this.newPWStr)) {
					showShortToast(R.string.LoginActivity_check_passwor);
				} else if (twicePWStr.equals("")) {
					showShortToast(R.string.ModifyPWActivity_input_new_password2);
				} else if (twicePWStr.length() < 8) {
					showShortToast(R.string.LoginActivity_password_short);
				} else if (!PersonalUtil.checkPassword(twicePWStr)) {
					showShortToast(R.string.LoginActivity_check_passwor);
				} else if (!newPWStr.equals(twicePWStr)) {
					showShortToast(R.string.ModifyPWActivity_twice_password_fause);
				} else {
					serviceMng.addDataTask(serviceMng.allocTask(), new ModifyPWRQ(oldPWStr, newPWStr),
							ModifyPWActivity.this);
				}

			}
		});

	}

	@Override
	public void onDataStarting(int taskId, ServiceTask task) {
		if (taskId == 44) {
			waitDialog.setMessage(getString(R.string.ModifyPWActivity_modify_request));
			waitDialog.show();
		}

	}

	@Override
	public void onDataCancelled(int taskId, ServiceTask task) {

	}

	@Override
	public void onDataFailed(int taskId, ServiceTask task, ServiceRS result) {
		// Applies to every task id, not just 44: a 401 resets the stored token to empty and shows
		// its own toast before the task-specific handling below.
		if (result.status == 401) {
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		if (taskId == 44) {

			showShortToast(result.message);
			waitDialog.dismiss();
		}
	}

	@Override
	public void onDataFinished(int taskId, ServiceTask task, ServiceRS result) {
		if (taskId == 44) {
			// Updates the stored password to the value that was just sent, then toasts and closes
			// the screen.
			BasePreference.getInstance(this).savedPassword(newPWStr);
			showShortToast(result.message);
			finish();
			waitDialog.dismiss();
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
