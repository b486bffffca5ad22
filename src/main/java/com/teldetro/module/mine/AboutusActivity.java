/*
 * onCreate runs the BaseActivity hooks in order: bind the head bar and version views, set the
 * title and the version text, then wire the back arrow to finish. The version text is the
 * installed package's versionName formatted into AboutusActivity_version.
 */
package com.teldetro.module.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.R;
import com.teldetro.common.ui.BaseActivity;

/** About page: the app's name and version, under the head bar whose back arrow finishes. */
public class AboutusActivity extends BaseActivity {
	private ImageView back;
	private TextView title, version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.common_headview_back);
		title = (TextView) findViewById(R.id.common_headview_title);
		version = (TextView) findViewById(R.id.aboutus_version);
	}

	@Override
	protected void init() {
		title.setText(R.string.label_setting_about);
		try {
			// If the lookup throws, the version view keeps whatever text the layout gives it.
			version.setText(getString(R.string.AboutusActivity_version,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package is always installed.
		}
	}

	@Override
	protected void setEventListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
