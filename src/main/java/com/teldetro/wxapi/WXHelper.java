/*
 * Keeps one lazily created IWXAPI for the process and uses it to send WeChat login and payment
 * requests. The SDK returns their results to WXEntryActivity and WXPayEntryActivity, which get the
 * same instance here.
 */
package com.teldetro.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.teldetro.R;
import com.teldetro.common.entity.WxPayRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXHelper {

	private static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
	/**
	 * Static, so every caller shares one instance after the first getWXAPI call.
	 */
	private static IWXAPI wxAPI = null;

	public static IWXAPI getWXAPI(Context context) {
		if (null == wxAPI) {
			// The application context is used so the cached instance does not hold the calling
			// activity.
			wxAPI = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXEntryActivity.APP_ID, true);
			// Registration is attempted only when the instance is created; a failure shows a
			// toast, and the instance is still cached and returned.
			if (!wxAPI.registerApp(WXEntryActivity.APP_ID)) {
				Toast.makeText(context, context.getString(R.string.registe_wx_app_failed), Toast.LENGTH_LONG).show();
			}
		}
		return wxAPI;
	}

	public static void login(Context context) {
		IWXAPI api = getWXAPI(context.getApplicationContext());
		SendAuth.Req req = new SendAuth.Req();
		// The scope asks for user-info access, and the state string is sent along with the
		// request.
		req.scope = "snsapi_userinfo";
		req.state = "teldetro_wechat_login";
		req.openId = WXEntryActivity.APP_ID;
		api.sendReq(req);

	}

	public static void sendPayReq(Context context, WxPayRequest result) {
		IWXAPI msgApi = getWXAPI(context.getApplicationContext());

		PayReq request = new PayReq();
		// Every field except partnerId is copied from the server-prepared WxPayRequest; partnerId
		// comes from the class constant.
		request.appId = result.appid;
		request.partnerId = PARTNER_ID;
		request.prepayId = result.prepayid;
		request.nonceStr = result.noncestr;
		request.timeStamp = result.timestamp;
		request.packageValue = result.package_value;
		request.sign = result.sign;
		msgApi.sendReq(request);
	}

}
