/*
 * Shared base for the screens: onCreate stores the app-wide ServiceManager in serviceMng, and
 * helpers cover toasts, navigation with a push-left slide, finishing and hiding the keyboard. The
 * three hooks are empty here and do nothing unless a subclass overrides them.
 */
package com.teldetro.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.teldetro.R;
import com.teldetro.RunnerApp;
import com.teldetro.common.service.ServiceManager;

/**
 * Base of the app's screens. Subclasses call findViewById(), init() and setEventListener()
 * themselves after setContentView.
 */
public class BaseActivity extends Activity {
	protected ServiceManager serviceMng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set during super.onCreate, so a subclass can use serviceMng anywhere in its own onCreate
		// after that call.
		serviceMng = RunnerApp.getInstance().getService();
	}

	protected void findViewById() {
	}

	protected void init() {
	}

	protected void setEventListener() {
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
		// Must come right after startActivity to replace the default transition for this switch.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	public void defaultFinish() {
		finish();
	}

	public Context getContext() {
		return this;
	}

	public Activity getActivity() {
		return this;
	}

	public void hideKeyboard() {
		// With nothing focused there is no window token to hide the keyboard from, so nothing
		// happens.
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
