/*
 * onCreate reads the type from the intent and decodes the saved path with down-sampling; if
 * decoding fails it shows a toast and finishes before any layout is set. Otherwise it shows the
 * bitmap and waits for confirm, which stores clip()'s result through BasePreference, sets
 * RESULT_OK and finishes.
 */
package com.teldetro.module.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.common.ui.BaseActivity;

/**
 * Shows the picture saved with BasePreference.savedPhotoPath; on confirm an avatar (type 1) is cut
 * to a centred 300x300 square, any other paper is kept whole, and the result is handed back
 * through BasePreference.setClipBitmap.
 */
public class ClipPicActivity extends BaseActivity {
	/**
	 * Limit on the longer side of the decoded bitmap, which bounds memory for large camera photos.
	 */
	private static final int MAX_SIDE = 1024;
	private static final int AVATAR_SIDE = 300;
	private Bitmap bitmap;
	private int type;
	private ImageView imageView;
	private Button confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra(LocalPhotoActivity.LocalPhotoActivity_TAG, 0);
		bitmap = decode(BasePreference.getInstance(this).getPhotoPath());
		// Returning before setContentView matters, because findViewById and init would otherwise
		// run against views that were never set.
		if (bitmap == null) {
			showShortToast("图片读取失败");
			finish();
			return;
		}
		setContentView(R.layout.activity_clip_pic);
		findViewById();
		init();
		setEventListener();
	}

	@Override
	protected void findViewById() {
		imageView = (ImageView) findViewById(R.id.clip_pic_image);
		confirm = (Button) findViewById(R.id.clip_pic_confirm);
	}

	@Override
	protected void init() {
		imageView.setImageBitmap(bitmap);
	}

	@Override
	protected void setEventListener() {
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasePreference.getInstance(ClipPicActivity.this).setClipBitmap(clip());
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/** Decodes with a power-of-two sample size so that no side exceeds MAX_SIDE. */
	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds-only pass fills outWidth and outHeight without allocating pixels. E.g. for
		// 4000x3000 the loop tries 4000/1, then 4000/2 and stops at sample size 4, giving a
		// 1000x750 bitmap. For an unreadable file both sizes are -1, the loop does not run, and
		// the second decode returns null.
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		// The second pass decodes the pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private Bitmap clip() {
		if (type != PCUserInfoActivity.Userface_NUM) {
			// Other types keep the down-sampled bitmap as it was decoded.
			return bitmap;
		}
		// Centre square: e.g. 1000x750 gives side 750 and offset (125, 0), and the result is then
		// scaled to AVATAR_SIDE with filtering.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, AVATAR_SIDE, AVATAR_SIDE, true);
	}
}
