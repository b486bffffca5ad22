/*
 * Shows the details of a paid parcel order and lets the user follow the related item. onCreate
 * binds the views, then init reads the order id and queues a ParcelDetailRQ with this activity as
 * the callback, and then the listeners are attached. The callbacks switch between a progress
 * dialog, the retry layout and the content layout. A type 56 success stores the response in
 * mParcelDetailRS, which upDateUI renders and followOnClick later reads and changes. A follow is
 * shown at once and sent as an EventAddFollowRQ.
 */
package com.teldetro.module.postparcel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.event.EventAddFollowRQ;
import com.teldetro.api.postparcel.ParcelDetailRQ;
import com.teldetro.api.postparcel.ParcelDetailRS;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;

public class ParcelPaySucessActivity extends BaseActivity implements View.OnClickListener,
				ServiceManager.DataServiceCallback{
	
	/**
	 * Holds the same text as the key init reads, so callers can use this constant when they put
	 * the order id extra.
	 */
	public static final String ParcelPaySucessActivity_OrderID = "orderid";
	private ImageView backImageView;
	private TextView viewTitle;
	private ProgressDialog mProgressDialog;
	private ImageView share;
	private LinearLayout refreshLayout;
	private Button refreshBtn;
	/**
	 * Content container; it stays hidden until a type 56 success and is hidden again on a type 56
	 * failure.
	 */
	private FrameLayout uiLayout;
	
	private TextView orderidTV;
	private RelativeLayout postStatuesLayout;//查看快递状态布局
	private TextView serviceIdTV;
	private TextView username;
	private TextView courseLength;
	private TextView coursename;
	private TextView gamenum;
	private TextView address;
	private TextView receiver;
	private TextView cell;
	private RelativeLayout dateLayout;
	private TextView date;
	private TextView paytype;
	private TextView totalprice;
	private TextView actual_pay;
	private TextView ordertime;
	private TextView praiseTV;//用户赛报
	private TextView shareTV;
	private TextView followTV;
	
	/**
	 * Order id read in init and reused each time the retry button queues the request again.
	 */
	private int orderid;
	
	/**
	 * Set only by a type 56 success. upDateUI and followOnClick both read it, so both depend on
	 * that response having arrived.
	 */
	private ParcelDetailRS mParcelDetailRS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parcel_pay_sucess);
		
		// The order matters: init sets the title text and setEventListener attaches listeners, and
		// both use the views found here.
		findViewById();
		init();
		setEventListener();
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
		backImageView = (ImageView) findViewById(R.id.common_headview_back);
		viewTitle = (TextView) findViewById(R.id.common_headview_title);
		share = (ImageView) findViewById(R.id.parcel_sucess_shareImg);
		refreshLayout = (LinearLayout) findViewById(R.id.try_refresh);
		refreshBtn = (Button) findViewById(R.id.refresh);
		uiLayout = (FrameLayout) findViewById(R.id.parcel_sucess_layout);
		
		orderidTV = (TextView) findViewById(R.id.parcel_sucess_orderid);
		postStatuesLayout = (RelativeLayout) findViewById(R.id.parcel_sucess_poststatues);
		serviceIdTV = (TextView) findViewById(R.id.parcel_sucess_signupid);
		username = (TextView) findViewById(R.id.parcel_sucess_username);
		courseLength = (TextView) findViewById(R.id.parcel_sucess_courseLength);
		coursename = (TextView) findViewById(R.id.parcel_sucess_coursename);
		gamenum = (TextView) findViewById(R.id.parcel_sucess_gamenum);
		address = (TextView) findViewById(R.id.parcel_sucess_address);
		receiver = (TextView) findViewById(R.id.parcel_sucess_receiver);
		cell = (TextView) findViewById(R.id.parcel_sucess_cell);
		dateLayout = (RelativeLayout) findViewById(R.id.parcel_sucess_datelayout);
		date = (TextView) findViewById(R.id.parcel_sucess_time);
		paytype = (TextView) findViewById(R.id.parcel_sucess_paytype);
		totalprice = (TextView) findViewById(R.id.parcel_sucess_totalprice);
		actual_pay = (TextView) findViewById(R.id.parcel_sucess_payinfo_actual_pay);
		ordertime = (TextView) findViewById(R.id.parcel_sucess_payinfo_ordertime);
		praiseTV = (TextView) findViewById(R.id.parcel_sucess_saibao);
		shareTV = (TextView) findViewById(R.id.parcel_sucess_shareTV);
		followTV = (TextView) findViewById(R.id.parcel_sucess_followTV);
	}

	@Override
	protected void init() {
		super.init();
		mProgressDialog = new ProgressDialog(this);
		viewTitle.setText(R.string.order_sucess_orderid_title);
		// Bundle.getInt yields 0 when the key is absent, so the request would then ask for order
		// 0.
		orderid = getIntent().getExtras().getInt("orderid");
		serviceMng.addDataTask(serviceMng.allocTask(), new ParcelDetailRQ(orderid), this);
	}
	
	@Override
	protected void setEventListener() {
		super.setEventListener();
		backImageView.setOnClickListener(this);
		share.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
		postStatuesLayout.setOnClickListener(this);
		praiseTV.setOnClickListener(this);
		shareTV.setOnClickListener(this);
		followTV.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_headview_back:
			finish();
			break;
		case R.id.parcel_sucess_followTV:
			followOnClick();
			break;
		case R.id.refresh:
			// Retry queues the same request as init, so the screen goes through the same starting,
			// failed and finished callbacks.
			serviceMng.addDataTask(serviceMng.allocTask(), new ParcelDetailRQ(orderid), this);
			break;
		}
	}
	
	@Override
	public void onDataStarting(int type, ServiceTask task) {
		// Both layouts are hidden while loading, so neither the retry button nor stale content
		// shows behind the dialog.
		if(type == 56){
			refreshLayout.setVisibility(View.GONE);
			uiLayout.setVisibility(View.GONE);
			mProgressDialog.setMessage(getString(R.string.initialize_ing));
			mProgressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {
		
	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// A 401 status on any request type replaces the stored access token and shows a toast; the
		// type-specific handling below still runs.
		if (result.status == 401) {
			BasePreference.getInstance(ParcelPaySucessActivity.this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		if(type == 56){
			refreshLayout.setVisibility(View.VISIBLE);
			uiLayout.setVisibility(View.GONE);
			showShortToast(R.string.initialize_fail);
			mProgressDialog.dismiss();
		}else if(type == 9){
			showShortToast(R.string.event_detail_follow_fail);
			// The follow did not take: the screen shows the unfollowed state again and can retry.
			mParcelDetailRS.getmOrderFollow().setIs_follow(0);
			upDateUI();
		}
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		// Only type 56 is handled here, so a successful follow request leaves the count that
		// followOnClick showed on screen.
		if(type == 56){
			refreshLayout.setVisibility(View.GONE);
			uiLayout.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
			// The stored response is the same object whose follow flag followOnClick and
			// onDataFailed later change.
			mParcelDetailRS = (ParcelDetailRS)result;
			upDateUI();
		}
	}
	
	private void upDateUI(){
		orderidTV.setText(getString(R.string.order_sucess_orderid) + 
				mParcelDetailRS.getOrderid());
		serviceIdTV.setText(getString(R.string.parcel_detail_servicenum) + 
				mParcelDetailRS.getPostid());
		// The name comes from the locally stored profile, not from the order response.
		UserInfo userinfo = BasePreference.getInstance(this).getProfile();
        username.setText(userinfo.getPassport_name());
        
        courseLength.setText(mParcelDetailRS.getmEventActCource().getCourse_mileage()+ "");
        coursename.setText(mParcelDetailRS.getmEventActCource().getCourse_name());
        gamenum.setText(mParcelDetailRS.getmParcelPostInfo().getRunner_no());
        address.setText(mParcelDetailRS.getmParcelPostInfo().getReceiver_addr());
        receiver.setText(mParcelDetailRS.getmParcelPostInfo().getReceiver());
        cell.setText(mParcelDetailRS.getmParcelPostInfo().getReceiver_cell());
        // An empty receiver date hides the whole date row instead of showing a blank value.
        if(mParcelDetailRS.getmParcelPostInfo().getReceiver_date().equals("")){
        	dateLayout.setVisibility(View.GONE);
        }else{
        	dateLayout.setVisibility(View.VISIBLE);
        	date.setText(mParcelDetailRS.getmParcelPostInfo().getReceiver_date());
        }
        paytype.setText(mParcelDetailRS.getmOrderPayInfo().getPayment_type());
        totalprice.setText(getResources().getString(R.string.renmingbi)
				+ mParcelDetailRS.getmOrderPayInfo().getTotal_order());
        actual_pay.setText(getResources().getString(R.string.renmingbi)
				+ mParcelDetailRS.getActual_payment());
        ordertime.setText(getString(R.string.order_sucess_payinfo_ordertime) + 
				mParcelDetailRS.getmOrderPayInfo().getCompletion_time());
        
        // Both branches show the stored follow count unchanged, and only the icon differs. After a
        // failed follow this redraws the count without the +1 that followOnClick showed: a stored
        // 12 shows 13 on the tap and 12 again on failure.
        if(mParcelDetailRS.getmOrderFollow().getIs_follow() == 1){
	        // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set from
	        // its minimum size first.
	        Drawable pDrawable = getResources().getDrawable(R.drawable.icon_following_selected);
			pDrawable.setBounds(0, 0, pDrawable.getMinimumWidth(),pDrawable.getMinimumHeight());		
			followTV.setCompoundDrawables(pDrawable,null, null, null);
			followTV.setCompoundDrawablePadding(10);
			followTV.setText(getString(R.string.event_detail_follow) + 
					mParcelDetailRS.getmOrderFollow().getFollow());
		}else{
			Drawable nDrawable = getResources().getDrawable(R.drawable.icon_following_default);
			nDrawable.setBounds(0, 0, nDrawable.getMinimumWidth(),nDrawable.getMinimumHeight());		
			followTV.setCompoundDrawables(nDrawable, null, null, null);
			followTV.setCompoundDrawablePadding(10);
			followTV.setText(getString(R.string.event_detail_follow) + 
					mParcelDetailRS.getmOrderFollow().getFollow());
		}
	}
	
	/**
	 * Only acts when is_follow is 0. The flag is set locally before the request is sent, so a
	 * second tap does nothing; a failed request sets it back to 0. The shown count is the stored
	 * count plus one, and the stored count is left unchanged.
	 */
	private void followOnClick(){
		// Without a valid token the tap opens LoginActivity and changes nothing.
		if(BasePreference.getInstance(this).isValidAccessToken()){
			if(mParcelDetailRS.getmOrderFollow().getIs_follow() == 0){//未关注,关注
				mParcelDetailRS.getmOrderFollow().setIs_follow(1);
				Drawable pDrawable = getResources().getDrawable(R.drawable.icon_following_selected);
				pDrawable.setBounds(0, 0, pDrawable.getMinimumWidth(),
						pDrawable.getMinimumHeight());
				followTV.setCompoundDrawables(pDrawable, null, null, null);
				followTV.setText(getString(R.string.event_detail_follow) + 
						(mParcelDetailRS.getmOrderFollow().getFollow() + 1));
				followTV.setCompoundDrawablePadding(10);
				// The request is keyed by the actid in the stored follow record, and this activity
				// receives its callbacks.
				serviceMng.addDataTask(serviceMng.allocTask(), 
						new EventAddFollowRQ(mParcelDetailRS.
								getmOrderFollow().getActid()), this);
			}
		}else{
			startActivity(LoginActivity.class);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
