package com.teldetro.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.teldetro.R;
import com.teldetro.common.util.NetUtils;

/** Registered for connectivity changes: says so when the network is gone. */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NetUtils.isNetworkConnected(context)) {
			Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	}
}
