/*
 * Settings screen whose rows each act on a click: change password, check for an update, clear the
 * image caches, open the about page, and sign out. The password change and the update check both
 * need a network connection first. The password change also needs a valid access token and a
 * profile with login type 2, and sends users without a token to LoginActivity. Signing out only
 * clears the stored access token and closes the screen.
 */
package com.teldetro.module.mine;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.util.NetUtils;
import com.teldetro.common.util.UpdateUtil;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.login.ModifyPWActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends BaseActivity {
	private ImageView back;
	private TextView title, modify, update, clearMemory, aboutus, exit;
	/**
	 * Passed to UpdateUtil as the caller tag.
	 */
	private String TAG = "SettingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);
		modify = (TextView) findViewById(R.id.activity_setting_modify_layout);
		update = (TextView) findViewById(R.id.activity_setting_update_layout);
		clearMemory = (TextView) findViewById(R.id.activity_setting_clearmemory_layout);
		aboutus = (TextView) findViewById(R.id.activity_setting_aboutus_layout);
		exit = (TextView) findViewById(R.id.activity_setting_exit_layout);
	}

	@Override
	protected void init() {
		title.setText("设置");
	}

	@Override
	protected void setEventListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		modify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!NetUtils.isNetworkConnected(getActivity())) {
					showShortToast(R.string.net_error);
				} else {
					// 已经登录
					if (BasePreference.getInstance(SettingActivity.this)
							.isValidAccessToken()) {
						UserInfo profile = BasePreference.getInstance(
								SettingActivity.this).getProfile();
						// A null profile or any other login type only shows a toast; the password
						// screen is not opened.
						if (profile != null && profile.getLogin_type() == 2) {
							startActivity(ModifyPWActivity.class);
						} else {
							showShortToast(R.string.SettingActivity_login_type);
						}
					} else {
						startActivity(LoginActivity.class);
					}
				}
			}
		});
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!NetUtils.isNetworkConnected(getActivity())) {
					showShortToast(R.string.net_error);
				} else {// 更新apk
					// A new UpdateUtil is built on each click, and isUpdate is called only after
					// the network check passes.
					new UpdateUtil(SettingActivity.this,
							TAG).isUpdate();
				}
			}
		});
		clearMemory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 清除图片缓存
				ImageLoader.getInstance().clearDiscCache();
				// Both the disk cache and the memory cache of the shared ImageLoader are cleared
				// before the success toast.
				ImageLoader.getInstance().clearMemoryCache();
				showShortToast(R.string.SettingActivity_clear_memory_sucess);
			}
		});
		aboutus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 关于我们
				startActivity(AboutusActivity.class);
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 退出
				if(BasePreference.getInstance(SettingActivity.this)
				.isValidAccessToken()){
					// Only the access token is cleared; the stored profile is left untouched here.
					// With no valid token, the same click just shows a toast.
					BasePreference.getInstance(SettingActivity.this)
					.setAccessToken("");
					finish();
				}else{
					showShortToast(R.string.SettingActivity_haved_exit);
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity, then the event is still passed on to the default
			// handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
