/*
 * Shows an order that is not yet paid and lets the user cancel it or go to payment. init reads the
 * order id and queues a ParcelDetailRQ. onDataFinished passes the result to upDateUI, which fills
 * the views and stores the amount to pay in totalPrice. Cancel queues an OrderCancelRQ; on a type
 * 52 success the screen returns RESULT_OK and closes. Pay opens OrderPayActivity with the order id
 * and totalPrice, and both actions first open LoginActivity when the access token is not valid.
 */
package com.teldetro.module.postparcel;

import android.content.Intent;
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
import com.teldetro.api.orderAndpay.OrderCancelRQ;
import com.teldetro.api.postparcel.ParcelDetailRQ;
import com.teldetro.api.postparcel.ParcelDetailRS;
import com.teldetro.common.entity.UserInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.module.orderAndpay.OrderPayActivity;

public class ParcelUnfinishActivity extends BaseActivity implements View.OnClickListener,
			ServiceManager.DataServiceCallback{
	
	public static final String ParcelUnfinishActivity_OrderID = "orderid";
	private ImageView backImageView;
	private TextView viewTitle;
	private ProgressDialog mProgressDialog;
	private LinearLayout refreshLayout;
	private Button refreshBtn;
	private FrameLayout uiLayout;
	/**
	 * Cancel link; its clicks go through cancel, which checks the token first.
	 */
	private TextView cancelTV;
	
	private TextView userName;
	private TextView courseLength;
	private TextView coursename;
	private TextView gamenum;
	private TextView address;
	private TextView receiver;
	private TextView cell;
	private RelativeLayout dateLayout;
	private TextView date;
	private TextView totalpriceTV;
	private TextView preferPriceTV;
	private TextView pay;
	
	private int orderid;
	/**
	 * Written only by upDateUI. Until the detail has loaded it keeps its default of 0.0, and
	 * gotoPay would pass that on as the price.
	 */
	private double totalPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parcel_unfinish);
		
		findViewById();
		init();
		setEventListener();
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
		backImageView = (ImageView) findViewById(R.id.common_headview_back);
		viewTitle = (TextView) findViewById(R.id.common_headview_title);
		cancelTV = (TextView) findViewById(R.id.parcel_unfinish_cancel);
		refreshLayout = (LinearLayout) findViewById(R.id.try_refresh);
		refreshBtn = (Button) findViewById(R.id.refresh);
		uiLayout = (FrameLayout) findViewById(R.id.parcel_unfinish_layout);
		
		userName = (TextView) findViewById(R.id.parcel_unfinish_name);
		courseLength = (TextView) findViewById(R.id.parcel_unfinish_courseLength);
		coursename = (TextView) findViewById(R.id.parcel_unfinish_coursename);
		gamenum = (TextView) findViewById(R.id.parcel_unfinish_gamenum);
		address = (TextView) findViewById(R.id.parcel_unfinish_address);
		receiver = (TextView) findViewById(R.id.parcel_unfinish_receiver);
		cell = (TextView) findViewById(R.id.parcel_unfinish_cell);
		dateLayout = (RelativeLayout) findViewById(R.id.parcel_unfinish_datelayout);
		date = (TextView) findViewById(R.id.parcel_unfinish_time);
		totalpriceTV = (TextView) findViewById(R.id.parcel_unfinish_totalprice);
		preferPriceTV = (TextView) findViewById(R.id.parcel_unfinish_preferprice);
		pay = (TextView) findViewById(R.id.parcel_unfinish_pay);
	}

	@Override
	protected void init() {
		super.init();
		mProgressDialog = new ProgressDialog(this);
		viewTitle.setText(R.string.order_unfinish_title);
		// Bundle.getInt returns 0 when the key is absent, and that id is then used for loading,
		// cancelling and paying.
		orderid = getIntent().getExtras().getInt("orderid");
		serviceMng.addDataTask(serviceMng.allocTask(), new ParcelDetailRQ(orderid), this);
	}
	
	@Override
	protected void setEventListener() {
		super.setEventListener();
		backImageView.setOnClickListener(this);
		cancelTV.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
		pay.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_headview_back:
			finish();
			break;
		case R.id.parcel_unfinish_cancel:
			cancel();
			break;
		case R.id.parcel_unfinish_pay:
			gotoPay();
			break;
		case R.id.refresh:
			serviceMng.addDataTask(serviceMng.allocTask(), new ParcelDetailRQ(orderid), this);
			break;
		}
	}
	
	@Override
	public void onDataStarting(int type, ServiceTask task) {
		// Type 56 hides both layouts behind the loading dialog. Type 52 keeps the content visible
		// and reuses the same dialog with the cancel message.
		if(type == 56){
			refreshLayout.setVisibility(View.GONE);
			uiLayout.setVisibility(View.GONE);
			mProgressDialog.setMessage(getString(R.string.initialize_ing));
			mProgressDialog.show();
		}else if(type == 52){
			mProgressDialog.setMessage(getString(R.string.order_unfinish_cancel_ing));
			mProgressDialog.show();
		}
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {
		
	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// A 401 status on any request replaces the stored access token and shows a toast; the type
		// branches below still run.
		if (result.status == 401) {
			BasePreference.getInstance(ParcelUnfinishActivity.this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		if(type == 56){
			refreshLayout.setVisibility(View.VISIBLE);
			uiLayout.setVisibility(View.GONE);
			showShortToast(R.string.initialize_fail);
			mProgressDialog.dismiss();
		}else if(type == 52){
			showShortToast(getString(R.string.order_unfinish_cancel_fail));
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		if(type == 56){
			refreshLayout.setVisibility(View.GONE);
			uiLayout.setVisibility(View.VISIBLE);
			mProgressDialog.dismiss();
			// Kept as a local rather than a field; of this response only totalPrice outlives the
			// call.
			ParcelDetailRS mParcelDetailRS = (ParcelDetailRS)result;
			upDateUI(mParcelDetailRS);
		}else if(type == 52){
			showShortToast(getString(R.string.order_unfinish_cancel_sucess));
			mProgressDialog.dismiss();
			// RESULT_OK tells a caller that started this screen for a result that the order was
			// cancelled, before finish closes it.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private void cancel(){
		if(!BasePreference.getInstance(this).isValidAccessToken()){
			startActivity(LoginActivity.class);
		}else{
			serviceMng.addDataTask(serviceMng.allocTask(), new OrderCancelRQ(orderid), this);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void upDateUI(ParcelDetailRS mParcelDetailRS){
		// The name comes from the locally stored profile, not from the order response.
		UserInfo userinfo = BasePreference.getInstance(this).getProfile();
        userName.setText(userinfo.getPassport_name());
        courseLength.setText(mParcelDetailRS.getmEventActCource().getCourse_mileage()+ "");
        coursename.setText(mParcelDetailRS.getmEventActCource().getCourse_name());
        gamenum.setText(mParcelDetailRS.getmParcelPostInfo().getRunner_no());
        address.setText(mParcelDetailRS.getmParcelPostInfo().getReceiver_addr());
        receiver.setText(mParcelDetailRS.getmParcelPostInfo().getReceiver());
        cell.setText(mParcelDetailRS.getmParcelPostInfo().getReceiver_cell());
        // An empty receiver date hides the date row.
        if(mParcelDetailRS.getmParcelPostInfo().getReceiver_date().equals("")){
        	dateLayout.setVisibility(View.GONE);
        }else{
        	dateLayout.setVisibility(View.VISIBLE);
        	date.setText(mParcelDetailRS.getmParcelPostInfo().getReceiver_date());
        }
        // The amount shown and later paid is the actual payment from the response. Because
        // totalPrice is a double, 88 is shown as the currency string followed by 88.0.
        totalPrice = mParcelDetailRS.getActual_payment();
        totalpriceTV.setText(getResources().getString(R.string.renmingbi)
				+ totalPrice);
        
        double preferPrice = mParcelDetailRS.getCoupon_amount();
        // A coupon of zero or less makes the label INVISIBLE, which keeps its space. A coupon of 5
        // reads as the left text, then 5.0, then the right text.
        if(preferPrice <= 0){
        	preferPriceTV.setVisibility(View.INVISIBLE);
        }else{
        	preferPriceTV.setVisibility(View.VISIBLE);
        	preferPriceTV.setText(getResources().getString(R.string.parcel_prefer_price_left)
					+ preferPrice + getResources().getString(R.string.parcel_prefer_price_right));
        }
	}
	
	private void gotoPay(){
		if(!BasePreference.getInstance(this).isValidAccessToken()){
			startActivity(LoginActivity.class);
		}else{
			Intent intent = new Intent(this, OrderPayActivity.class);
			// OrderPayActivity receives the order id as an int and the price as a double under
			// these keys.
			intent.putExtra("orderid", orderid);
			intent.putExtra("price", totalPrice);
			startActivity(intent);
			// The transition is set right after startActivity so that it applies to this launch.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	 	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
