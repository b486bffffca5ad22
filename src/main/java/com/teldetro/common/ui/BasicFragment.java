package com.teldetro.common.ui;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.teldetro.R;
import com.teldetro.RunnerApp;
import com.teldetro.common.service.ServiceManager;

/** Base of the tab fragments; subclasses inflate mView in onCreateView. */
public class BasicFragment extends Fragment {
	protected View mView;
	protected BroadcastReceiver receiver;
	protected ServiceManager serviceMng = RunnerApp.getInstance().getService();

	public void showShortToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** Called by the host activity when it is destroyed: releases the receiver the tab registered. */
	public void close() {
		mView.getContext().unregisterReceiver(receiver);
	}
}
