// Stand-in for the WeChat SDK: answers each request at once as WeChat would, through the app's wxapi activities.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

	private static final String EXTRA_RESP = "wxapi_resp";
	private static volatile BaseReq lastRequest;
	private static volatile int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastRequest = req;
				BaseResp resp;
				String activity = ".wxapi.WXEntryActivity";
				if (req instanceof SendAuth.Req) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = UUID.randomUUID().toString();
					auth.state = ((SendAuth.Req) req).state;
					resp = auth;
				} else if (req instanceof PayReq) {
					resp = new PayResp();
					resp.errCode = payResult;
					activity = ".wxapi.WXPayEntryActivity";
				} else {
					resp = new SendMessageToWX.Resp();
				}
				context.startActivity(new Intent().setClassName(context, context.getPackageName() + activity)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_RESP, resp));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = (BaseResp) intent.getSerializableExtra(EXTRA_RESP);
				if (resp == null) {
					return false;
				}
				handler.onResp(resp);
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 570425345;
			}
		};
	}

	/** Test hook: the last request sent to WeChat (SendAuth.Req, SendMessageToWX.Req or PayReq). */
	public static BaseReq lastRequest() {
		return lastRequest;
	}

	/** Test hook: the errCode that the following pay requests answer (ERR_USER_CANCEL until set). */
	public static void setPayResult(int errCode) {
		payResult = errCode;
	}
}
