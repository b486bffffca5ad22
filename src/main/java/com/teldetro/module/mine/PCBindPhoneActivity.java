/*
 * Lets a signed-in user bind a phone number. The user enters a number and requests an SMS code,
 * then types the code and confirms in a warning popup before the bind request is sent. Requests go
 * through serviceMng with this activity as the callback, and results come back in onDataStarting,
 * onDataFailed and onDataFinished, keyed by a type number. A background thread counts down 30
 * seconds and posts each remaining second to captchaHandler, which relabels and locks the get-code
 * button on the UI thread.
 */
package com.teldetro.module.mine;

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
import com.teldetro.api.user.BindPhoneRQ;
import com.teldetro.api.user.SendPhoneCodeRQ;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.PersonalUtil;
import com.teldetro.common.widget.CommonWarnPopup;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;

public class PCBindPhoneActivity extends BaseActivity implements
		ServiceManager.DataServiceCallback, CommonWarnPopup.CommonWarnPopupClick {
	private ImageView back;
	private TextView title;
	private EditText phone_num;
	private EditText inputCode;// 输入的验证码
	private TextView getCode; // 获取验证码
	private Button saveBtn;
	/**
	 * cellStr is set only when a code is requested. The bind request and the saved profile both
	 * use it, so a number edited after the request is not what gets bound.
	 */
	private String cellStr = "", codeStr;
	private ProgressDialog waitDialog; // 等待窗
	/**
	 * Read once in init, then compared in onResume to detect a profile saved elsewhere since this
	 * screen opened.
	 */
	private int profileVersion;// 当前的版本号
	private UserInfo profile;// 当前的用户信息
	/**
	 * At most one countdown thread is kept; starting a new one interrupts the previous one.
	 */
	private Thread getCaptchaThread;
	public static final int WAIT_CAPTCHA_TIME = 30; // 等待获取验证码时间30s
	private Handler captchaHandler; // 获取短信时的倒数处理
	private CommonWarnPopup mCommonWarnPopup;// 通用提示弹窗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_num);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);
		phone_num = (EditText) findViewById(R.id.bind_phone_num);

		inputCode = (EditText) findViewById(R.id.bind_phone_inputCode);
		getCode = (TextView) findViewById(R.id.bind_phone_getCode);
		saveBtn = (Button) findViewById(R.id.bind_phone_saveBtn);
		getCode.setClickable(true);
	}

	@Override
	protected void init() {
		title.setText("手机绑定");
		waitDialog = new ProgressDialog(this);
		profile = BasePreference.getInstance(this).getProfile();
		phone_num.setText(profile.getUser_cell());
		profileVersion = BasePreference.getInstance(this).getProfileVersion();
		// Created on the UI thread, so messages from the countdown thread are handled there.
		// msg.what carries the seconds left: 0 restores the label and makes the button clickable,
		// and any other value shows the count and blocks clicks.
		captchaHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					getCode.setText(R.string.get_auth_code);
					getCode.setClickable(true);
					getCode.postInvalidate();
				} else {
					getCode.setText("重新发送（" + msg.what + "）");
					getCode.postInvalidate();
					getCode.setClickable(false);
				}
			}
		};
	}

	// 该页面的恢复
	@Override
	protected void onResume() {
		super.onResume();
		profile = BasePreference.getInstance(this).getProfile();
		// A stored version higher than the one captured in init means the profile changed since
		// then. It is then treated as bound and the number field is refreshed; profileVersion
		// itself is not advanced here.
		if (profileVersion < BasePreference.getInstance(this)
				.getProfileVersion()) {
			profile.setIs_cell_bind(1);
			phone_num.setText(profile.getUser_cell());
		}
	}

	@Override
	protected void setEventListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 获取验证码
		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cellStr = phone_num.getText().toString();
				// Checks run in order: valid token, non-empty number, number format, and not
				// already bound to this same number. Only after all four pass is the code
				// requested and the countdown restarted.
				if (!BasePreference.getInstance(PCBindPhoneActivity.this)
						.isValidAccessToken()) {
					startActivity(LoginActivity.class);
				} else if (cellStr.equals("")) {
					showShortToast(R.string.input_phone_number);
				} else if (!PersonalUtil.checkPhone(cellStr)) {
					showShortToast(R.string.input_wrong_phone);
				} else if (profile.getIs_cell_bind() == 1
						&& cellStr.equals(profile.getUser_cell())) {
					showShortToast(R.string.PCBindPhoneActivity_bind_phone_done);
				} else {
					serviceMng.addDataTask(serviceMng.allocTask(),
							new SendPhoneCodeRQ(cellStr),
							PCBindPhoneActivity.this);
					if ((getCaptchaThread != null)
							&& (getCaptchaThread.isAlive() == true)) {
						getCaptchaThread.interrupt();
						getCaptchaThread = null;
					}
					getCaptchaThread = new Thread(new Runnable() {
						@Override
						public void run() {
							// 倒数至0，0时恢复按钮
							for (int i = WAIT_CAPTCHA_TIME; i >= 1;) {
								// The counter is decremented before sleeping. With
								// WAIT_CAPTCHA_TIME 30, the messages after each one-second sleep
								// are 29, 28 … 0, so the 0 that re-enables the button arrives
								// after 30 seconds. The button stays clickable until the first
								// message, one second in.
								i--;
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
									// Interrupted by a new countdown or by onDestroy: this one stops.
									return;
								}
								captchaHandler.sendEmptyMessage(i);
							}
						}
					});
					getCaptchaThread.start();
				}
			}
		});
		// 绑定
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only an empty code is rejected here. The request itself waits for the popup
				// confirmation in onButtonClickEvent.
				codeStr = inputCode.getText().toString();
				if (!BasePreference.getInstance(PCBindPhoneActivity.this)
						.isValidAccessToken()) {
					startActivity(LoginActivity.class);
				} else if (codeStr.equals("")) {
					showShortToast(R.string.PCBindPhoneActivity_check_input_phone_code);
				} else {
					// The popup is built on the first click and reused after that.
					if (mCommonWarnPopup == null) {
						mCommonWarnPopup = new CommonWarnPopup(
								PCBindPhoneActivity.this,
								getString(R.string.PCBindPhoneActivity_modify_phone_warn),
								PCBindPhoneActivity.this);
					}
					mCommonWarnPopup.showAtLocation(saveBtn, Gravity.CENTER, 0,
							0);
				}
			}
		});
	}

	@Override
	public void onDataStarting(int type, ServiceTask task) {
		// Only type 18 shows the wait dialog; the type 18 branches in onDataFailed and
		// onDataFinished dismiss it.
		if (type == 18) {
			waitDialog.setMessage(getString(R.string.PCBindPhoneActivity_lodding));
			waitDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {

	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// A 401 status clears the stored access token, so later clicks lead to LoginActivity. The
		// type-specific message below still follows.
		if (result.status == 401) {
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		if (type == 17) {
			// 服务器发送验证码请求失败
			showShortToast(R.string.PCBindPhoneActivity_send_phone_fail);
		} else if (type == 18) {
			showShortToast(R.string.PCBindPhoneActivity_fail);
			waitDialog.dismiss();
		}
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		if (type == 17) {
			// 服务器发送验证码请求成功
			showShortToast(R.string.send_code_sucess);
		} else if (type == 18) {
			showShortToast(R.string.send_code_sucess);
			// 修改手机号成功
			profile.setUser_cell(cellStr);
			profile.setIs_cell_bind(1);
			BasePreference.getInstance(PCBindPhoneActivity.this).setProfile(
					profile);
			BasePreference.getInstance(PCBindPhoneActivity.this)
					.savedUsername(cellStr);
			waitDialog.dismiss();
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

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer sleeps and posts to captchaHandler once the screen
		// is gone.
		if ((getCaptchaThread != null)
				&& (getCaptchaThread.isAlive() == true)) {
			getCaptchaThread.interrupt();
			getCaptchaThread = null;
		}
		super.onDestroy();
	}

	@Override
	public void onButtonClickEvent() {
		// Sends the last requested number together with the entered code.
		mCommonWarnPopup.dismiss();
		serviceMng.addDataTask(serviceMng.allocTask(), new BindPhoneRQ(cellStr,
				codeStr), PCBindPhoneActivity.this);
	}
}
