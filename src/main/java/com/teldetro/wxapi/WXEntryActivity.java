/*
 * Completes a WeChat login: the WeChat SDK hands the launching intent to this activity, and onResp
 * receives the authorization code. A background task trades that code for a WeChat access token
 * and open id over HTTP, and parseResponse queues a login request with them on the app's service
 * layer. Service results come back through the DataServiceCallback methods. A finished login
 * stores its token and queues a profile query, and a finished profile query stores the profile and
 * closes the activity. progressDialog is shared by every step: it is opened when the code arrives
 * and dismissed by whichever step fails or by the profile's arrival.
 */
package com.teldetro.wxapi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.RunnerApp;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.user.LoginWebChatRQ;
import com.teldetro.api.user.LoginWebChatRS;
import com.teldetro.api.user.QueryProfileRQ;
import com.teldetro.api.user.QueryProfileRS;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.widget.ProgressDialog;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, ServiceManager.DataServiceCallback {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	/**
	 * The brace markers are filled in by plain string replacement in doInBackground, and the host
	 * part can be swapped through the "teldetro.wxapi" system property.
	 */
	private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid={APP_ID}&secret={APP_SECRET}&code={CODE}&grant_type=authorization_code";
	private IWXAPI api;
	private RunnerApp app;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx);
		app = (RunnerApp) getApplication();
		// The same IWXAPI instance is shared with WXHelper, which creates it and registers APP_ID
		// on first use.
		api = WXHelper.getWXAPI(this);

		// handleIntent reads the WeChat result from the intent and calls onReq or onResp on this
		// activity; this is what starts the login flow.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {

		// Only a successful SendAuth response starts the token exchange; a successful response of
		// any other type takes no action.
		if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
			if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				// execute only schedules the task, and onPostExecute runs on the main thread after
				// onResp has returned, so the dialog created below already exists when the task
				// ends.
				new WebChatAsyncTask().execute(resp.code);
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.LoginActivity_send_login_rq));
				progressDialog.show();
			}

		} else {
			// Each error branch closes the activity and shows a short toast; no network work has
			// started at this point.
			if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				finish();
				Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
			} else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
				finish();
				Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
			} else {
				finish();
				Toast.makeText(this, "调取微信分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onDataStarting(int taskid, ServiceTask task) {
	}

	@Override
	public void onDataCancelled(int taskid, ServiceTask task) {
	}

	@Override
	public void onDataFailed(int taskid, ServiceTask task, ServiceRS result) {

		// 30: WeChat login, 13: profile query
		if (taskid == 30) {
			// The dialog opened in onResp is dismissed on either failure, so the login wait ends
			// with a toast.
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.LoginActivity_fause), Toast.LENGTH_SHORT).show();

		} else if (taskid == 13) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.initialize_fail), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onDataFinished(int taskid, ServiceTask task, ServiceRS result) {

		// 30: WeChat login, 13: profile query
		if (taskid == 30) {
			// The cast relies on a task-30 result being a LoginWebChatRS; the token stored is the
			// one from that login response.
			LoginWebChatRS wxCodeRS = (LoginWebChatRS) result;
			BasePreference.getInstance(this).setAccessToken(wxCodeRS.access_token);
			// 登录成功,查询用户信息
			RunnerApp.getInstance().getService().addDataTask(RunnerApp.getInstance().getService().allocTask(),
					new QueryProfileRQ(), this);

		} else if (taskid == 13) {
			QueryProfileRS profileRS = (QueryProfileRS) result;
			BasePreference.getInstance(this).setProfile(profileRS.profile);
			this.finish();
			Toast.makeText(this, getString(R.string.LoginActivity_sucess), Toast.LENGTH_SHORT).show();
			// On success, the dialog is dismissed only here, after the profile is stored.
			progressDialog.dismiss();

		}
	}

	// 解析accesstoken; false when the reply has no token (an error reply, e.g. for an expired code)
	private boolean parseResponse(final String response) {
		// JSONObject.getString throws JSONException when a key is missing, so a reply without
		// access_token or openid returns false and queues no request.
		try {
			JSONObject json = new JSONObject(response);
			final String access_token = json.getString("access_token");
			final String openid = json.getString("openid");
			ServiceManager service = app.getService();
			service.addDataTask(service.allocTask(), new LoginWebChatRQ(access_token, openid), this);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 异步请求 accessToken
	private class WebChatAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// With the property unset, the host is replaced by itself; for a code "abc" the
				// URL ends with "&code=abc&grant_type=authorization_code".
				String token_url = TOKEN_URL.replace("https://api.weixin.qq.com", System.getProperty("teldetro.wxapi", "https://api.weixin.qq.com")).replace("{APP_ID}", APP_ID);
				token_url = token_url.replace("{APP_SECRET}", APP_SECRET);
				token_url = token_url.replace("{CODE}", params[0]);
				BasicHttpParams httpParams = new BasicHttpParams();
				// Connect and read each time out after 10 seconds; a timeout is an IOException and
				// ends in a null result.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				DefaultHttpClient client = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(token_url);
				HttpResponse response;
				response = client.execute(httpGet);
				int code = response.getStatusLine().getStatusCode();
				// Any 2xx status is accepted: 200 / 100 is 2, while 302 / 100 is 3 and falls
				// through to null.
				if (code / 100 == 2) {
					String result = EntityUtils.toString(response.getEntity());
					client.getConnectionManager().shutdown();
					if (parseResponse(result)) {
						return result;
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null result covers a non-2xx status, a reply with no token, and network errors.
			return null;
		}

		// null: no login request was sent (no answer, an error status or no token), so the wait ends here
		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(WXEntryActivity.this, getString(R.string.LoginActivity_fause), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
