/*
 * Queries the external MediaStore images on a new thread, newest modified first, and posts the
 * resulting cursor to the callback on the main thread. A null query result is replaced by an empty
 * MatrixCursor with the same single column, so the callback never receives null. The cursor is not
 * closed here, so closing it falls to the callback.
 */
package com.teldetro.common.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/** Lists the device's images off the UI thread and hands the cursor (column DATA) back on it. */
public class ImageScanner {
	private final Context context;

	public ImageScanner(Context context) {
		this.context = context;
	}

	public void scanImages(final ScanCompleteCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each call starts its own thread, so callbacks from two calls can arrive in either order.
		new Thread() {
			@Override
			public void run() {
				String[] columns = {MediaStore.Images.Media.DATA};
				Cursor found = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				final Cursor cursor = found != null ? found : new MatrixCursor(columns);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.scanComplete(cursor);
					}
				});
			}
		}.start();
	}

	public interface ScanCompleteCallBack {
		void scanComplete(Cursor cursor);
	}
}
