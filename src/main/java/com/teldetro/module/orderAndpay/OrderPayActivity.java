/*
 * Lets the user pay an existing order through WeChat. init reads the order id and price from the
 * intent, saves the id as the most recent order in BasePreference and shows the price rounded to
 * two places after a currency prefix. Tapping the WeChat row checks the installed WeChat API level
 * and the access token, then requests payment parameters for the order. When request type 37
 * finishes with an unpaid status, WXHelper starts WeChat payment and this screen closes.
 */
package com.teldetro.module.orderAndpay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.orderAndpay.WxPayRequestRQ;
import com.teldetro.api.orderAndpay.WxPayRequestRS;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.BaseActivity;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.login.LoginActivity;
import com.teldetro.wxapi.WXHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.math.BigDecimal;

/**
 *   订单支付界面
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener, ServiceManager.DataServiceCallback {
	/**
	 * Extra keys under which callers such as OrderCommitActivity pass the order id as an int and
	 * the price as a double.
	 */
	public static final String ORDER_ID = "orderid";
	public static final String ORDER_PRICE = "price";
	
	private int orderid;
	private double price;
	/**
	 * Obtained from WXHelper in init; wechatPay reads its supported API level.
	 */
	private IWXAPI api; //微信核心类
	
	private ImageView backImageView;
	private TextView viewTitle;
	private TextView priceTV; 
	private RelativeLayout wechat_layout; // 微信支付
	private RelativeLayout alipay_layout; // 支付宝支付
	private ProgressDialog mProgressDialog; // 进度条
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		findViewById();
		init();
		setEventListener();
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
		backImageView = (ImageView) findViewById(R.id.common_headview_back);
		viewTitle = (TextView) findViewById(R.id.common_headview_title);
		priceTV = (TextView) findViewById(R.id.orderpay_price);
		wechat_layout = (RelativeLayout) findViewById(R.id.orderpay_wechat_layout);
		alipay_layout = (RelativeLayout) findViewById(R.id.orderpay_alipay_layout);
	}

	@Override
	protected void init() {
		super.init();
		
		api = WXHelper.getWXAPI(this);
		mProgressDialog = new ProgressDialog(this);
		viewTitle.setText(R.string.orderpay_type);
		
		orderid = getIntent().getExtras().getInt(ORDER_ID); // 订单号码
		// Saved before any payment starts, so the id is kept even if this screen is closed without
		// paying.
		BasePreference.getInstance(this).savedOrderId(orderid); // 支付保存订单号码-最近订单
		price = getIntent().getExtras().getDouble(ORDER_PRICE); // 订单金额
		// The same half-up rounding to two places as on the confirmation screen, so 8.005 shows as
		// 8.01 after the currency string.
		double tPrice = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		priceTV.setText(getString(R.string.renmingbi) + tPrice); // 总价
	}
	
	@Override
	protected void setEventListener() {
		super.setEventListener();
		backImageView.setOnClickListener(this);
		wechat_layout.setOnClickListener(this);
		alipay_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_headview_back: { 
			finish();
			break;
		}
		case R.id.orderpay_wechat_layout: {
			wechatPay();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * 微信支付
	 */
	private void wechatPay(){
		// The installed WeChat must report an API level at or above this threshold; below it a
		// toast is shown and no request is sent.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;  // 判断手机是否支持微信支付
		if(isPaySupported) {
			// A missing or expired token sends the user to login instead.
			if(BasePreference.getInstance(this).isValidAccessToken()) { // 支付的时候需要token
				// The request names the order, the payment channel and the client platform; its
				// result returns through the callbacks below.
				serviceMng.addDataTask(serviceMng.allocTask(), 
						new WxPayRequestRQ(orderid, "wxpay", "android" ), this);
			} else {
				startActivity(LoginActivity.class);
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.weixin_pay_not_support), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDataStarting(int type, ServiceTask task) {
		if(type == 37) { // 获取支付信息
			mProgressDialog.setMessage(getString(R.string.EventPayActivity_get_payinfo_ing));
			mProgressDialog.show();
		} 
	}

	@Override
	public void onDataCancelled(int type, ServiceTask task) {

	}

	@Override
	public void onDataFailed(int type, ServiceTask task, ServiceRS result) {
		// Clearing the token makes the next attempt go to login; the type 37 branch then shows
		// both the server message and a generic failure toast.
		if (result.status == 401) { // 登录已过期
			BasePreference.getInstance(this).setAccessToken("");
			showShortToast(R.string.lodding_passed);
		}
		if(type == 37) { // 获取支付信息
			showShortToast(result.message);
			Toast.makeText(this, getString(R.string.EventPayActivity_get_payinfo_fail), Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
		} 
	}

	@Override
	public void onDataFinished(int type, ServiceTask task, ServiceRS result) {
		if(type == 37) { // 获取支付信息
			WxPayRequestRS mWxPayRequestRS = (WxPayRequestRS) result;
			// Only payment status 0 starts WeChat payment; any other status shows the overdue
			// message and keeps this screen open.
			if(mWxPayRequestRS.mWxPayRequest.payment_status == 0) {		 //状态未支付	0
				WXHelper.sendPayReq(this, mWxPayRequestRS.mWxPayRequest);  // 进入微信支付流程  
				// The screen closes right after the request is handed to WeChat, so this activity
				// does not receive the payment outcome.
				finish();
			} else {
				Toast.makeText(getActivity(), getString(R.string.EventPayActivity_pay_result_overdue), Toast.LENGTH_SHORT).show();
			}
			mProgressDialog.dismiss();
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
