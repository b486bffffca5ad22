/*
 * Signs a user in by phone number and password, and links to registration, password recovery and
 * WXHelper login. A form that passes the checks sends a LoginRQ. When task 43 finishes, the
 * credentials and access token are stored in BasePreference and a QueryProfileRQ is queued; when
 * task 13 finishes, the profile is stored and the screen closes. One ProgressDialog serves both
 * tasks, its message switching from the login text to the initialise text. The account field is
 * refilled from the stored username on create and on every resume.
 */
package com.teldetro.module.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.user.LoginRQ;
import com.teldetro.api.user.LoginRS;
import com.teldetro.api.user.QueryProfileRQ;
import com.teldetro.api.user.QueryProfileRS;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.PersonalUtil;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.wxapi.WXHelper;

public class LoginActivity extends BaseActivity implements ServiceManager.DataServiceCallback {
	private EditText accountET;
	private EditText passwordET;
	private ImageView back;
	private TextView title;
	private Button loginBtn;
	private LinearLayout weixinLogin;
	private TextView registTV;
	private TextView forgetPasswordTV;
	/**
	 * Captured when the login button is clicked and saved once task 43 finishes, so edits made
	 * after sending do not change what is stored.
	 */
	private String accountStr;
	private String passwordStr;
	private ProgressDialog waitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById();
		init();
		setEventListener();
	}
	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);
		accountET = (EditText) findViewById(R.id.login_accountET);
		passwordET = (EditText) findViewById(R.id.login_passwordET);
		loginBtn = (Button) findViewById(R.id.login_button);
		weixinLogin = (LinearLayout) findViewById(R.id.login_wein_layout);
		registTV = (TextView) findViewById(R.id.login_regist);
		forgetPasswordTV = (TextView) findViewById(R.id.login_forget_password);
	}

	@Override
	protected void init() {
		title.setText(getString(R.string.LoginActivity_loginstr));
		waitDialog = new ProgressDialog(this);
		accountET.setText(BasePreference.getInstance(this).getUsername());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A dialog still showing for a request in flight stays the one its answer dismisses.
		if (!waitDialog.isShowing()) {
			waitDialog = new ProgressDialog(this);
		}
		// Refilled on every resume, so a username stored while another screen was on top shows up
		// on return.
		accountET.setText(BasePreference.getInstance(this).getUsername());
	}
	@Override
	protected void setEventListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		registTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(RegistActivity.class);
			}
		});
		
		forgetPasswordTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(FindPasswordActivity.class);
			}
		});
		
		weixinLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts WXHelper's login and closes this screen at once, without waiting here for
				// its outcome.
				WXHelper.login(getContext());
				defaultFinish();
			}
		});
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// Checks run in order and stop at the first failure with its own toast: empty
				// account, phone format, empty password, fewer than 8 characters, then
				// checkPassword. For example, a 7-character password fails the length check before
				// checkPassword is called.
				accountStr = accountET.getText().toString().trim();
				if(accountStr.equals("")){
					showLongToast(R.string.input_phone_number);
					return;
				}
				//手机号规则
				else if(!PersonalUtil.checkPhone(accountStr)){
					showLongToast(R.string.input_wrong_phone);
					return;
				}
				
				passwordStr = passwordET.getText().toString().trim();
				if(passwordStr.equals("")){
					showShortToast(R.string.LoginActivity_login_password_hint);
					return;
				}else if(passwordStr.length()<8){
					showShortToast(R.string.LoginActivity_password_short);
					return;
				}
				//密码规则
				else if(!PersonalUtil.checkPassword(passwordStr)){
					showShortToast(R.string.LoginActivity_check_passwor);
					return;
				}
				
				// Only the login request is sent here; the profile query is chained from
				// onDataFinished once this one succeeds.
				serviceMng.addDataTask(serviceMng.allocTask(), new LoginRQ(accountStr, passwordStr), LoginActivity.this);
			}
		});
	}
	@Override
	public void onDataStarting(int taskId, ServiceTask task) {
			// Task ids 43 and 13 both use the same dialog with different messages; any other id is
			// ignored.
			if(taskId==43){
				waitDialog.setMessage(getString(R.string.LoginActivity_send_login_rq));
				waitDialog.show();
			}else if(taskId==13){
				waitDialog.setMessage(getString(R.string.initialize_ing));
				waitDialog.show();
			}
		
	}

	@Override
	public void onDataCancelled(int taskId, ServiceTask task) {
		
	}

	@Override
	public void onDataFailed(int taskId, ServiceTask task, ServiceRS result) {
		if(taskId==43){
			showShortToast(result.message);
			waitDialog.dismiss();
		}else if(taskId==13){
			showShortToast(getString(R.string.initialize_fail));
			waitDialog.dismiss();
		}
	
	}

	@Override
	public void onDataFinished(int taskId, ServiceTask task, ServiceRS result) {		
		if(taskId==43){
			// Saves the values captured at click time, and stores the token from the LoginRS
			// before the profile query is queued.
			BasePreference.getInstance(this).savedUsername(accountStr);
			BasePreference.getInstance(this).savedPassword(passwordStr);
			LoginRS mLoginRS = (LoginRS) result;
			BasePreference.getInstance(this).setAccessToken(mLoginRS.access_token);
			serviceMng.addDataTask(serviceMng.allocTask(), new QueryProfileRQ(),this);
			waitDialog.dismiss();
		}else if(taskId==13){
			// The screen closes only after the returned profile has been stored.
			QueryProfileRS profileRS = (QueryProfileRS) result;
			BasePreference.getInstance(this).setProfile(profileRS.profile);
			finish();
			Toast.makeText(this, getString(R.string.LoginActivity_sucess), Toast.LENGTH_SHORT).show();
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
