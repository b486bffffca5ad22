/*
 * Full-screen image viewer: onCreate sets the layout, binds the single ImageView, then hands the
 * URL from the intent to the shared ImageLoader.
 */
package com.teldetro.common.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldetro.R;

/** Shows the image whose URL comes in the "ImageShowActivity" extra, filling the screen. */
public class ImageShowActivity extends BaseActivity {
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		findViewById();
		init();
	}

	@Override
	protected void findViewById() {
		imageView = (ImageView) findViewById(R.id.image_show_image);
	}

	@Override
	protected void init() {
		// Uses the loader's default display options, not any set from ImageLoaderUtil.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("ImageShowActivity"), imageView);
	}
}
