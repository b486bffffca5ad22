/*
 * Turns a ServiceRQ into a UTF-8 form POST that carries its fields plus the stored access token,
 * runs it on a worker thread, and hands a ServiceRS back through DataServiceCallback. addDataTask
 * reads the token on the caller's thread, reports onDataStarting on the main thread, and queues
 * send on the executor. It then posts the answer back, marks the ServiceTask finished and picks
 * onDataFinished or onDataFailed by the answer's status. Every failure inside send becomes a
 * status-0 answer with the net_error text, so the callbacks never receive a null result.
 */
package com.teldetro.common.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;

/**
 * Sends the requests to the backend, one at a time in the order sent: a form POST to "<teldetro.server>/<path>",
 * the JSON answer parsed into the request's answer class, the callbacks on the UI thread.
 */
public class ServiceManager {

	public interface DataServiceCallback {
		void onDataStarting(int id, ServiceTask task);

		void onDataCancelled(int id, ServiceTask task);

		void onDataFailed(int id, ServiceTask task, ServiceRS result);

		void onDataFinished(int id, ServiceTask task, ServiceRS result);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single worker, so a slow request, which can take up to the 15 s connect timeout plus the
	 * 15 s read timeout, holds up every request queued behind it.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Gson gson = new Gson();

	public ServiceManager(Context context) {
		// The application context outlives any activity, so keeping it here does not keep a closed
		// screen in memory.
		this.context = context.getApplicationContext();
	}

	/** The backend's base URL: the teldetro.server setting. */
	public static String serverUrl() {
		// Read from a JVM system property on every call, with the local address as the fallback;
		// the value must end with '/' because request paths are appended to it directly.
		return System.getProperty("teldetro.server", "http://127.0.0.1:8090/");
	}

	public ServiceTask allocTask() {
		return new ServiceTask();
	}

	public void addDataTask(final ServiceTask task, final ServiceRQ rq, final DataServiceCallback callback) {
		final int id = rq.getServiceId();
		// Read here, on the caller's thread, so a token that changes after this call does not
		// affect this request.
		final String token = BasePreference.getInstance(context).getAccessToken();
		// The starting callback runs at once when the caller is already on the main thread and is
		// posted otherwise; the request is queued only after that callback returns.
		runOnUi(new Runnable() {
			public void run() {
				callback.onDataStarting(id, task);
				executor.execute(new Runnable() {
					public void run() {
						final ServiceRS rs = send(rq, token);
						handler.post(new Runnable() {
							public void run() {
								// Marked before the callback, so isFinished() is already true
								// inside onDataFinished and onDataFailed.
								task.finish();
								// Only the status field decides success; a network or parse
								// failure yields status 0 and goes to onDataFailed.
								if (rs.status == 200) {
									callback.onDataFinished(id, task, rs);
								} else {
									callback.onDataFailed(id, task, rs);
								}
							}
						});
					}
				});
			}
		});
	}

	private void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	private ServiceRS send(ServiceRQ rq, String token) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> field : rq.getFields().entrySet()) {
				appendField(form, field.getKey(), field.getValue());
			}
			// A null or empty token is left out of the form.
			if (token != null && token.length() > 0) {
				appendField(form, "access_token", token);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl() + rq.getPath()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Codes of 400 and above are read from the error stream so that a JSON error body
			// still parses into the answer; that stream may be null, which the loop below treats
			// as an empty body.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			conn.disconnect();
			// An empty body makes Gson return null, which the next line handles; malformed JSON
			// throws and lands in the catch.
			ServiceRS rs = gson.fromJson(body.toString("UTF-8"), rq.getRSClass());
			return rs != null ? rs : new ServiceRS(0, context.getString(R.string.net_error));
		} catch (Exception e) {
			return new ServiceRS(0, context.getString(R.string.net_error));
		}
	}

	/**
	 * Encodes each pair as UTF-8 application/x-www-form-urlencoded and joins pairs with '&'; e.g.
	 * name "a b" and value "x&y" give "a+b=x%26y". A null value makes URLEncoder throw, which
	 * turns the whole request into the net_error answer.
	 */
	private static void appendField(StringBuilder form, String name, String value) throws Exception {
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}
}
