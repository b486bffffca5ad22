/*
 * Checks the crop screen: a 400x200 PNG is written to the cache directory and its path saved in
 * preferences, ClipPicActivity is started with the user-face tag, and tapping "确定" must answer
 * RESULT_OK and store a 300x300 bitmap as the clip in preferences.
 */
package com.teldetro.module.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.teldetro.BasePreference;
import com.teldetro.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ClipPicTest {

	@Test
	public void confirmingStoresTheSquareCropAndAnswersOk() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The source is twice as wide as tall, so a 300 by 300 result shows the stored crop is
			// square rather than the photo's 2:1 shape.
			Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BasePreference prefs = BasePreference.getInstance(RuntimeEnvironment.getApplication());
		// The photo reaches the crop screen only through this saved path; the Intent below carries
		// just the tag extra.
		prefs.savedPhotoPath(photo.getPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipPicActivity.class)
				.putExtra(LocalPhotoActivity.LocalPhotoActivity_TAG, PCUserInfoActivity.Userface_NUM);
		Activity clip = Robolectric.buildActivity(ClipPicActivity.class, intent).setup().get();
		TestSupport.find(clip.getWindow().getDecorView(), "确定").performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		assertEquals(300, prefs.getClipBitmap().getWidth());
		assertEquals(300, prefs.getClipBitmap().getHeight());
	}
}
