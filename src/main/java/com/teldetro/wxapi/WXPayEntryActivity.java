/*
 * Handles WeChat payment results. The SDK result arrives through onCreate or, when the activity is
 * already running, through onNewIntent, and onResp either opens the order list on success or shows
 * a toast and closes. The service callbacks act only on task 38. They show the shared wait dialog
 * while it runs, and when it finishes they open the order list if the server reports order status
 * 1.
 */
package com.teldetro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.teldetro.R;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.orderAndpay.WxPayResultRS;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.mine.MyOrderActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, ServiceManager.DataServiceCallback {

	private IWXAPI api;
	private ProgressDialog waitDialog;
	protected ServiceManager serviceMng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_weixin_payresult);

		api = WXHelper.getWXAPI(this);
		api.handleIntent(getIntent(), this);
		// The dialog is created once here and reused by the task-38 callbacks.
		waitDialog = new ProgressDialog(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest result rather than the one that
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are acted on; responses of any other type are ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// The "ordertype" extra tells MyOrderActivity which list to show, and the
				// push_left animations replace the default transition.
				Intent intent =new Intent(this, MyOrderActivity.class);
				intent.putExtra("ordertype", MyOrderActivity.MyOrderActivity_code);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	// 38: WeChat pay confirmation
	@Override
	public void onDataStarting(int taskid, ServiceTask task) {
		if (taskid == 38) {
			waitDialog.setMessage(getString(R.string.pay_weixin_lodding));
			waitDialog.show();
		}

	}

	@Override
	public void onDataCancelled(int taskid, ServiceTask task) {

	}

	@Override
	public void onDataFailed(int taskid, ServiceTask task, ServiceRS result) {
		// On failure the activity closes after a toast, and the dialog shown in onDataStarting is
		// dismissed.
		if (taskid == 38) {
			Toast.makeText(this, getString(R.string.pay_weixin_fail), Toast.LENGTH_SHORT).show();
			finish();
			waitDialog.dismiss();
		}
	}

	@Override
	public void onDataFinished(int taskid, ServiceTask task, ServiceRS result) {
		if (taskid == 38) {
			finish();
			waitDialog.dismiss();
			WxPayResultRS mWxPayResultRS = (WxPayResultRS) result;
			// Status 1 opens the order list; any other status closes the activity without a
			// message.
			if (mWxPayResultRS.getOrder_status() == 1) {
				Intent intent =new Intent(this, MyOrderActivity.class);
				intent.putExtra("ordertype", MyOrderActivity.MyOrderActivity_code);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		}

	}

}
