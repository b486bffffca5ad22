/*
 * Profile tab that shows the nickname, city and avatar from the profile cached in BasePreference.
 * If the access token is valid but nothing is cached, it requests the profile from the server.
 * Clicks open the order, events, following, settings or user-info screens; most need a network
 * connection and a valid token, and without a token they open LoginActivity instead.
 * ServiceManager callbacks for service id 13 drive the wait dialog, store the returned profile and
 * refresh the views. onResume compares the stored profile version with the snapshot taken in init
 * to decide whether to refresh, and a connectivity receiver is registered only while the fragment
 * is resumed.
 */
package com.teldetro.module.mine;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.user.QueryProfileRQ;
import com.teldetro.api.user.QueryProfileRS;
import com.teldetro.common.broadcast.NetReceiver;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BasicFragment;
import com.teldetro.common.util.ImageLoaderUtil;
import com.teldetro.common.util.NetUtils;
import com.teldetro.common.widget.CircleImageView;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragment extends BasicFragment implements ServiceManager.DataServiceCallback {
	private View actionbarLayout;
	private TextView orderTV, myEventTextView, followingTextView, settingTextView, nicknameTV;
    private CircleImageView userThumbImg; //用户头像
    private TextView cityTV;
    private ProgressDialog waitDialog;
    private UserInfo profile;	//用户资料信息
    /**
     * Snapshot of the stored profile version, assigned only in init. onResume refreshes the views
     * when the stored version is higher than this value.
     */
    private int profileVersion;
    /**
     * Receiver and filter for connectivity changes, registered in onResume and unregistered in
     * onPause.
     */
    NetReceiver mReceiver = new NetReceiver();
    IntentFilter mFilter = new IntentFilter();
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.profile_page, container, false);
		
		findViewById();
		init();
		setEventListener();
		return mView;
	}

	protected void findViewById() {
		actionbarLayout  = mView.findViewById(R.id.actionbar_layout);
		orderTV = (TextView)mView.findViewById(R.id.my_order_textview);
		myEventTextView = (TextView)mView.findViewById(R.id.my_event_textview);
		followingTextView = (TextView)mView.findViewById(R.id.following_textview);
		settingTextView = (TextView)mView.findViewById(R.id.setting_textview);
        userThumbImg = (CircleImageView) mView.findViewById(R.id.avatar_imageview);
        nicknameTV = (TextView)mView.findViewById(R.id.nickname_textview);
        cityTV = (TextView)mView.findViewById(R.id.city_textview);
	}

	protected void init() {
		waitDialog = new ProgressDialog(getActivity());
        profileVersion = BasePreference.getInstance(getActivity()).getProfileVersion();
        // With a valid token the cached profile is shown. Without one the token is overwritten
        // with an empty string and the logged-out text and default avatar are shown.
        if(BasePreference.getInstance(getActivity()).isValidAccessToken()) {    //保存有服务器令牌
        	profile =  BasePreference.getInstance(getActivity()).getProfile();
        	if(profile != null ) {
				// Each field is applied only when non-empty, so the layout's default text or image
				// stays for blank values.
				if (!profile.getNick_name().equals("")) {
					nicknameTV.setText(profile.getNick_name());
				}
				if (!profile.getSite().equals("")) {
					cityTV.setText(getString(R.string.profile_city1) + profile.getSite());
				}
				if (profile.getUser_face().length() > 0) {
					ImageLoader.getInstance().displayImage(profile.getUser_face(), userThumbImg, 
							ImageLoaderUtil.getInstance().getLargeUserfaceOptions());
				}
            } else {
            	// No cached profile, so a profile request is queued with this fragment as
            	// callback. Its answer arrives in onDataFinished or onDataFailed.
            	serviceMng.addDataTask(serviceMng.allocTask(), new QueryProfileRQ(), this);
            }
        } else {
        	BasePreference.getInstance(getActivity()).setAccessToken("");
			nicknameTV.setText(getString(R.string.LoginActivity_lodding_fault));
			userThumbImg.setImageResource(R.drawable.userface_l);
		}
	}

	protected void setEventListener() {
		actionbarLayout.setOnClickListener(clickListener);
		orderTV.setOnClickListener(clickListener);
		myEventTextView.setOnClickListener(clickListener);
		followingTextView.setOnClickListener(clickListener);
		settingTextView.setOnClickListener(clickListener);
	}
	
	/**
	 * Created as a field initializer, so it exists before setEventListener attaches it. Order,
	 * events and following check the network first and then the token; settings opens with no
	 * checks.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (v == orderTV) {
				if (!NetUtils.isNetworkConnected(getActivity())) {  // 判断网络可用性
					showShortToast(R.string.net_error);
					return;
				}
				if (!BasePreference.getInstance(getActivity()).isValidAccessToken()) {
					startActivity(LoginActivity.class);
				} else {
					startActivity(MyOrderActivity.class);
				}
			}else if (v == myEventTextView) {
				if (!NetUtils.isNetworkConnected(getActivity())) {  // 判断网络可用性
					showShortToast(R.string.net_error);
					return;
				}
				if (!BasePreference.getInstance(getActivity()).isValidAccessToken()) {
					startActivity(LoginActivity.class);
				} else {
					startActivity(MyEventsActivity.class);
				}
			}else if (v == followingTextView) {
				if (!NetUtils.isNetworkConnected(getActivity())) {  // 判断网络可用性
					showShortToast(R.string.net_error);
					return;
				}
				if (!BasePreference.getInstance(getActivity()).isValidAccessToken()) {
					startActivity(LoginActivity.class);
				} else {
					startActivity(MyFollowingActivity.class);
				}
			}else if (v == settingTextView) {
				startActivity(SettingActivity.class);
			}else if (v == actionbarLayout) {
				// The header checks the network before the token, so with no network even a
				// logged-in user gets only the error toast.
				if (!NetUtils.isNetworkConnected(getActivity())) {  // 判断网络可用性
		            showShortToast(R.string.net_error);
		            return;
		        } else if (BasePreference.getInstance(getActivity()).isValidAccessToken()) {    //保存有服务器令牌
		            Intent intent = new Intent(getActivity(), PCUserInfoActivity.class);
		            startActivity(intent);
		            getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
		        } else {
		        	startActivity(LoginActivity.class);
		        }
			}
		}
	};
    
    /**
     * Re-reads the profile from BasePreference rather than using the field, so it picks up
     * whatever onDataFinished or another screen stored. It uses the small avatar options, while
     * init uses the large ones.
     */
    public void updateUI() {
    	profile =  BasePreference.getInstance(getActivity()).getProfile();
    	if(profile != null ) {
	    	if (!profile.getNick_name().equals("")) {
				nicknameTV.setText(profile.getNick_name());
			}
			if (!profile.getSite().equals("")) {
				cityTV.setText(getString(R.string.profile_city1) + profile.getSite());
			}
			if (profile.getUser_face().length() > 0) {
				ImageLoader.getInstance().displayImage(profile.getUser_face(), userThumbImg, 
						ImageLoaderUtil.getInstance().getSmallUserfaceOptions());
			}
    	}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The filter is for connectivity broadcasts, and the registration pairs with the
        // unregister in onPause.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, mFilter);
        
        // Example: snapshot 2 and a stored version of 3 trigger updateUI. Equal versions leave the
        // views as they are.
        if (!BasePreference.getInstance(getActivity()).isValidAccessToken()) {    //未保存服务器令牌
        	nicknameTV.setText(getString(R.string.LoginActivity_lodding_fault));
			userThumbImg.setImageResource(R.drawable.userface_l);
        } else if (profileVersion < BasePreference.getInstance(getActivity()).getProfileVersion()) {
        	updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registered again by the next onResume.
        getActivity().unregisterReceiver(mReceiver);
    }

	@Override
	public void onDataStarting(int serviceId, ServiceTask task) {
		// Only id 13 shows the wait dialog; other ids start with no UI change.
		if (serviceId == 13) {
            waitDialog.setMessage(getString(R.string.initialize_ing));
            waitDialog.show();
        }
	}

	@Override
	public void onDataCancelled(int serviceId, ServiceTask task) {
		
	}

	@Override
	public void onDataFailed(int serviceId, ServiceTask task, ServiceRS result) {
		// An answer that comes after the tab has left its activity has no screen to go to.
		if (!isAdded()) {
			return;
		}
		// A 401 status clears the stored token and shows the expired-login message. Any other
		// failure shows the server's message. Id 13 failures also show the initialize-failure
		// toast and close the dialog opened in onDataStarting.
		if (result.status == 401) {
        	BasePreference.getInstance(getActivity()).setAccessToken("");
        	showShortToast(R.string.lodding_passed);
		} else {
			Toast.makeText(getActivity(), result.message, Toast.LENGTH_SHORT).show();
		}
        if (serviceId == 13) {
            Toast.makeText(getActivity(), R.string.initialize_fail, Toast.LENGTH_SHORT).show();
            waitDialog.dismiss();
        }
	}

	@Override
	public void onDataFinished(int serviceId, ServiceTask task, ServiceRS result) {
		if (!isAdded()) {
			return;
		}
		if (serviceId == 13) {
    		// The profile is stored before updateUI runs because updateUI reads it back from
    		// BasePreference.
    		QueryProfileRS mQueryProfileRS = (QueryProfileRS)result;
    		BasePreference.getInstance(getActivity()).setProfile(mQueryProfileRS.profile);
    		updateUI();
    		waitDialog.dismiss();
    	}
	}
}
