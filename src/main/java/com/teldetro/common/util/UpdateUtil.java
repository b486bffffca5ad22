/*
 * The version check runs on a plain thread: it reads the whole response as one string, parses it
 * as JSON, reads the installed versionCode, then moves to the UI thread to compare. Any failure in
 * fetching, parsing or the package lookup is logged under tag and shown as the net_error toast.
 * The popup is kept in a field so its own button can dismiss it.
 */
package com.teldetro.common.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.teldetro.R;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.widget.UpdatePopup;

/**
 * Asks the server for the newest version (GET version/QueryVersion: status, version_code, version_name,
 * size, url, desc); offers a newer one in an UpdatePopup whose button opens url, else says it is the newest.
 */
public class UpdateUtil {
	private final Activity activity;
	private final String tag;
	private UpdatePopup popup;

	public UpdateUtil(Activity activity, String tag) {
		this.activity = activity;
		this.tag = tag;
	}

	public void isUpdate() {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(ServiceManager.serverUrl() + "version/QueryVersion").openStream();
					// The "\\A" delimiter makes next() return the whole stream as one token; an
					// empty body makes next() throw, which the catch below handles.
					final JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					in.close();
					final int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							show(json, current);
						}
					});
				} catch (Exception e) {
					Log.w(tag, "version check failed", e);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private void show(JSONObject json, int current) {
		// A status other than 200, a missing version_code (optInt gives 0) or a code not above the
		// installed one all end in the up-to-date toast; e.g. server 12 against installed 12 shows
		// the toast, while 13 shows the popup.
		if (json.optInt("status") != 200 || json.optInt("version_code") <= current) {
			Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		final String url = json.optString("url");
		popup = new UpdatePopup(activity, json.optString("version_name"), json.optString("size"),
				json.optString("desc"), new UpdatePopup.UpdateButtonEvent() {
					@Override
					public void onButtonClickEvent() {
						popup.dismiss();
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
		// Anchored on the decor view so the popup is centred on the whole window.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
