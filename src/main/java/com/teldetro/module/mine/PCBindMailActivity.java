/*
 * Lets the user enter an email address and bind it. init fills the field from the stored profile
 * and notes the profile version. onResume reloads the profile and, if the stored version has risen
 * since, marks it bound and shows its email. Save checks the login, an empty field and an
 * already-bound identical address before it sends BindEmailRQ with this activity as the callback.
 * A finished request with id 20 writes the new email and the bound flag into the stored profile
 * and closes the screen.
 */
package com.teldetro.module.mine;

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
import com.teldetro.api.user.BindEmailRQ;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;

public class PCBindMailActivity extends BaseActivity implements ServiceManager.DataServiceCallback{

	private ImageView back;
	private TextView title;
	
	private EditText emailET;
	private Button saveBtn;
	
	private ProgressDialog waitDialog;
	private String emailStr = "";
	
	private UserInfo profile;
	/**
	 * Profile version seen in init; onResume compares it with the stored version to notice a newer
	 * saved profile.
	 */
	private int profileVersion;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mail);
		
		findViewById();
		init();
		setEventListener();
		
	}

	protected void findViewById() {
		back = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);
		
		emailET = (EditText) findViewById(R.id.bind_mail_address);
		saveBtn = (Button) findViewById(R.id.bind_mail_saveBtn);
	}

	protected void init() {
		title.setText(getString(R.string.profile_email));
		waitDialog = new ProgressDialog(PCBindMailActivity.this);
		profile = BasePreference.getInstance(PCBindMailActivity.this).getProfile();
		emailET.setText(profile.getUser_email());
		profileVersion = BasePreference.getInstance(PCBindMailActivity.this).getProfileVersion();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		profile = BasePreference.getInstance(PCBindMailActivity.this).getProfile();
		if(profileVersion < BasePreference.getInstance(PCBindMailActivity.this).getProfileVersion()){
			// Sets the flag only on the in-memory copy; nothing is written to BasePreference here.
			profile.setIs_email_bind(1);
			emailET.setText(profile.getUser_email());
		}
	}

	protected void setEventListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read on each tap, so onDataFinished saves the address that was actually sent.
				emailStr = emailET.getText().toString();
				if(!BasePreference.getInstance(PCBindMailActivity.this)
						.isValidAccessToken()){
					startActivity(LoginActivity.class);
				}else if(emailStr.equals("")){
					showShortToast(R.string.PCBindMailActivity_input_email_address);
				}else if(profile.getIs_email_bind() == 1 
						&& emailStr.equals(profile.getUser_email())){
					// Sending is skipped only when the address is both bound and unchanged. Typing
					// the same bound address shows a toast, and any different text is sent.
					showShortToast(R.string.PCBindMailActivity_bind_email_done);
				}else{
					serviceMng.addDataTask(serviceMng.allocTask(), new BindEmailRQ(emailStr,""), PCBindMailActivity.this);
				}
			}
		});
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDataStarting(int requestId, ServiceTask t) {
		if(requestId == 20){
			waitDialog.setMessage(getString(R.string.PCBindMailActivity_bind_email_lodding));
			waitDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int requestId, ServiceTask t) {
		
	}

	@Override
	public void onDataFailed(int requestId, ServiceTask t, ServiceRS result) {
		// A 401 clears the stored token whatever the request id; the bind-failure toast follows
		// for id 20.
		if (result.status == 401) {
			BasePreference.getInstance(PCBindMailActivity.this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		if(requestId == 20){
			showShortToast(R.string.PCBindMailActivity_bind_emai_fail);
			waitDialog.dismiss();
		}
	}

	@Override
	public void onDataFinished(int requestId, ServiceTask t, ServiceRS result) {
		if(requestId == 20){
			
			showShortToast(R.string.PCBindMailActivity_bind_emai_sucess);
			// The profile changes only after the server accepts the bind, and it is then written
			// back through BasePreference.
			profile.setUser_email(emailStr);
			profile.setIs_email_bind(1);
			BasePreference.getInstance(PCBindMailActivity.this).setProfile(profile);
			waitDialog.dismiss();
			this.finish();
		}
	}
}
