package com.teldetro.module.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.ui.BaseActivity;

/** About page: the app's name and version, with a back button. */
public class AboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView name = new TextView(this);
		name.setText(R.string.app_name);
		name.setTextSize(24);
		name.setGravity(Gravity.CENTER);
		name.setPadding(0, 80, 0, 20);
		layout.addView(name);
		TextView version = new TextView(this);
		version.setGravity(Gravity.CENTER);
		try {
			version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package is always installed.
		}
		layout.addView(version);
		setContentView(layout);
	}
}
