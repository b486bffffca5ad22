/*
 * Registers a phone account in two steps: one click handler queues a verification-code request and
 * starts a 30-second countdown on a background thread, whose ticks reach the label through
 * captchaHandler; the register button validates phone, code and both passwords before queueing a
 * registration request. Results arrive through the ServiceManager callbacks, where request code 41
 * is read as the phone reply and 42 as the registration reply. A phone reply with bind status 1
 * shows a warning popup whose button, like a finished registration, saves the phone number as the
 * stored username and closes the screen.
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
import com.teldetro.api.user.RegistPhoneRQ;
import com.teldetro.api.user.RegistPhoneRS;
import com.teldetro.api.user.RegistRQ;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.PersonalUtil;
import com.teldetro.common.widget.CommonWarnPopup;
import com.teldetro.common.widget.ProgressDialog;

public class RegistActivity extends BaseActivity implements ServiceManager.DataServiceCallback,CommonWarnPopup.CommonWarnPopupClick{

	private ImageView back;
	private TextView title;
	private EditText accountET,accountCodeET,passwordET,twice_passwordET;
	private TextView getCodeTV;
	private Button registBtn;

	/**
	 * Trimmed copies of the fields, taken at click time; accountStr is reused by the reply
	 * callbacks and the popup, so it holds the number last read on a click, not the current field
	 * text.
	 */
	private String accountStr,accountCodeStr,passwordStr,twice_passwordStr;
	
	private ProgressDialog waitDialog;
	private CommonWarnPopup mCommonWarnPopup;
	
	private Thread getCaptchaThread;
	private Handler captchaHandler;
	/**
	 * Seconds in one countdown; the thread sends 29 down to 0, one per second.
	 */
	public static final int WAIT_CAPTCHA_TIME = 30;
	private RegistPhoneRS mRegistPhoneRS;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		back = (ImageView)findViewById(R.id.common_headview_back);
		title = (TextView)findViewById(R.id.common_headview_title);
		accountET = (EditText)findViewById(R.id.regist_accountET);
		accountCodeET = (EditText)findViewById(R.id.regist_account_inputCode);
		passwordET = (EditText)findViewById(R.id.regist_passwordET);
		twice_passwordET = (EditText)findViewById(R.id.regist_twice_passwordET);
		getCodeTV = (TextView)findViewById(R.id.regist_account_getCode);
		getCodeTV.setClickable(true);
		registBtn = (Button)findViewById(R.id.registBtn);
	}
	@Override
	protected void init() {
		title.setText(getString(R.string.LoginActivity_registstr));
		waitDialog = new ProgressDialog(this);
		/**
		 * 倒计时控制器
		 */
		captchaHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					getCodeTV.setText(R.string.get_auth_code);
					getCodeTV.setClickable(true);
					getCodeTV.postInvalidate();
				} else {
					getCodeTV.setText("重新发送（" + msg.what + "）");
					getCodeTV.postInvalidate();
					getCodeTV.setClickable(false);
				}
			}
		};
	
	}

	@Override
	protected void setEventListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getCodeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				accountStr = accountET.getText().toString().trim();
				if(accountStr.equals("")){
					showLongToast(R.string.input_phone_number);
				}else if(!PersonalUtil.checkPhone(accountStr)){//检验手机格式
					showLongToast(R.string.input_wrong_phone);
				}else{
					// The code request is queued before the countdown starts, and the countdown
					// runs whether or not the request succeeds.
					serviceMng.addDataTask(serviceMng.allocTask(), new RegistPhoneRQ(accountStr),RegistActivity.this);
					// Stops an earlier countdown so two threads never post ticks to the same
					// label.
					if (getCaptchaThread != null && getCaptchaThread.isAlive()) {
						getCaptchaThread.interrupt();
						getCaptchaThread = null;
					}
					getCaptchaThread = new Thread(new Runnable() {
						int i = WAIT_CAPTCHA_TIME;
						@Override
						public void run() {
							// With WAIT_CAPTCHA_TIME 30: i drops to 29, the thread sleeps a second
							// and sends 29; the last pass drops 1 to 0 and sends 0, which resets
							// the label after 30 seconds.
							while (i >= 1) {
								i--;
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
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
		registBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				accountStr = accountET.getText().toString().trim();
				if(accountStr.equals("")){
					showLongToast(R.string.input_phone_number);
				}else if(!PersonalUtil.checkPhone(accountStr)){//检验手机格式
					showLongToast(R.string.input_wrong_phone);
				}else{
					accountCodeStr = accountCodeET.getText().toString().trim();
					if(accountCodeStr.equals("")){
						showShortToast(R.string.input_auth_code);
					}else{
						passwordStr = passwordET.getText().toString().trim();
						if(passwordStr.equals("")){
							showShortToast(R.string.LoginActivity_login_password_hint);
						}else if(passwordStr.length()<8){
							showShortToast(R.string.LoginActivity_password_short);
						}else if(!PersonalUtil.checkPassword(passwordStr)){
							showShortToast(R.string.LoginActivity_check_passwor);
						}else{
							twice_passwordStr = twice_passwordET.getText().toString().trim();
							if(twice_passwordStr.equals("")){
								showShortToast(R.string.RegistActivity_login_password_twice_hint);
							}else if(!passwordStr.equals(twice_passwordStr)){
								showShortToast(R.string.ModifyPWActivity_twice_password_fause);
							}else{
								serviceMng.addDataTask(serviceMng.allocTask(), new RegistRQ(accountStr,accountCodeStr,passwordStr),RegistActivity.this);
							}
						}
					}
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back key closes the screen and the event is still passed to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Interrupting here stops ticks from being posted after the screen is gone.
		if (getCaptchaThread != null && getCaptchaThread.isAlive()) {
			getCaptchaThread.interrupt();
			getCaptchaThread = null;
		}
		super.onDestroy();
	}
	@Override
	public void onDataStarting(int requestCode, ServiceTask task) {
		// Only the registration request shows the wait dialog; the code request runs without one.
		if (requestCode == 42) {
			waitDialog.setMessage(getString(R.string.RegistActivity_send_regist_rq));
			waitDialog.show();
		}		
	}
	@Override
	public void onDataCancelled(int requestCode, ServiceTask task) {
		
	}
	@Override
	public void onDataFailed(int requestCode, ServiceTask task, ServiceRS result) {
		// Both requests toast the server message on failure; only 42 has a dialog to dismiss.
		if (requestCode == 41) {
			showShortToast(result.message);
		}else if(requestCode == 42){
			showShortToast(result.message);
			waitDialog.dismiss();
		}
	}
	@Override
	public void onDataFinished(int requestCode, ServiceTask task, ServiceRS result) {
		if (requestCode == 41) {
			// Request 41 is handled as the phone reply; a reply of another type throws
			// ClassCastException here.
			mRegistPhoneRS = (RegistPhoneRS)result;
			// Bind status 1 shows the warning popup, created once and reused on later replies; any
			// other status reports that the code was sent.
			if(mRegistPhoneRS.getBind_status()==1){
				if(mCommonWarnPopup==null){
					mCommonWarnPopup = new CommonWarnPopup(this, getString(R.string.RegistActivity_regist_check_phone_warn), this);
				}
				mCommonWarnPopup.showAtLocation(getCodeTV, Gravity.CENTER, 0, 0);
			}else{
				showShortToast(R.string.send_code_sucess);
			}
		}else if(requestCode == 42){
			showShortToast(result.message);
			// Saves the number read on the register click as the username, then closes the screen.
			BasePreference.getInstance(this).savedUsername(accountStr);
			waitDialog.dismiss();
			finish();
		}
	}
	@Override
	public void onButtonClickEvent() {
		// Reached from the popup's button; the warned number is stored the same way as after a
		// successful registration.
		mCommonWarnPopup.dismiss();
		BasePreference.getInstance(this).savedUsername(accountStr);
		finish();
	}
}
