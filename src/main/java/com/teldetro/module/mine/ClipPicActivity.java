package com.teldetro.module.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldetro.BasePreference;
import com.teldetro.common.ui.BaseActivity;

/**
 * Shows the picture saved with BasePreference.savedPhotoPath; on confirm an avatar (type 1) is cut
 * to a centred 300x300 square, any other paper is kept whole, and the result is handed back
 * through BasePreference.setClipBitmap.
 */
public class ClipPicActivity extends BaseActivity {
	private static final int MAX_SIDE = 1024;
	private static final int AVATAR_SIDE = 300;
	private Bitmap bitmap;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera path sends the type under "type", the gallery path under "LocalPhotoActivity".
		type = getIntent().getIntExtra(LocalPhotoActivity.LocalPhotoActivity_TAG, getIntent().getIntExtra("type", 0));
		bitmap = decode(BasePreference.getInstance(this).getPhotoPath());
		if (bitmap == null) {
			showShortToast("图片读取失败");
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bitmap);
		layout.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		Button confirm = new Button(this);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasePreference.getInstance(ClipPicActivity.this).setClipBitmap(clip());
				setResult(RESULT_OK);
				finish();
			}
		});
		layout.addView(confirm);
		setContentView(layout);
	}

	/** Decodes with a power-of-two sample size so that no side exceeds MAX_SIDE. */
	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private Bitmap clip() {
		if (type != PCUserInfoActivity.Userface_NUM) {
			return bitmap;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, AVATAR_SIDE, AVATAR_SIDE, true);
	}
}
