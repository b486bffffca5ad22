/*
 * Robolectric tests of picking or shooting a photo and cropping it, uploading an avatar, and
 * uploading, listing and deleting the three kinds of certificate, plus the failed-list and
 * refused-upload paths. setUp writes two PNGs of different sizes and registers Media as the
 * MediaStore provider, so the picker's grid lists them. pickAndCrop and relay move results back
 * through the started activities by hand, since nothing else delivers them. Assertions compare the
 * app's BasePreference with the profile and images held by backend.server.
 */
package com.teldetro.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	/**
	 * The order matches flag(g): certificate, ID copy, medical report.
	 */
	private static final int[] GRIDS = { R.id.certification_gridview, R.id.idcopy_gridview, R.id.mreport_gridview };
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	private String wide, tall;
	private Media media;

	@Before
	public void setUp() throws IOException {
		// The two sizes let tests tell which image was picked from the bitmap's dimensions.
		wide = image("wide.png", 400, 300);
		tall = image("tall.png", 200, 500);
		media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// The external-images uri lists wide and then tall, in that order.
		media.paths.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { wide, tall });
	}

	/** A PNG file on the device. */
	private static String image(String name, int width, int height) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality argument is ignored for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** The device's MediaStore: image paths (column DATA) by uri; an insert adds an empty entry. */
	public static class Media extends ContentProvider {
		/**
		 * Keyed by the full uri. A uri missing from the map gives an empty cursor.
		 */
		final Map<Uri, String[]> paths = new HashMap<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and sort order are ignored, and every cursor has only the DATA
			// column.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths.getOrDefault(uri, new String[0])) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids grow with the map's size. After setUp holds one uri, the first insert returns id
			// 2 mapped to no paths, so a query on it stays empty until a test fills it.
			Uri row = ContentUris.withAppendedId(uri, paths.size() + 1);
			paths.put(row, new String[0]);
			return row;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Hands the finished activity's result to the one that started it. */
	private static void relay(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
		// The finished activity's own start intent is matched against the receiver's
		// started-for-result records, so the result arrives under the request code it was started
		// with.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		TestSupport.idle();
	}

	private static GridView grid(Activity picker) {
		GridView grid = (GridView) picker.findViewById(R.id.activity_local_photo_gridview);
		// Waits for the adapter so the grid has cells before any are tapped.
		TestSupport.waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	/** In the picker the caller opened: picks the grid's cell, confirms the crop, and returns to the caller. */
	private static Activity pickAndCrop(Activity caller, int cell) {
		Activity picker = TestSupport.next(caller);
		GridView grid = grid(picker);
		// The cell is passed as both position and id.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		Activity clip = TestSupport.next(picker);
		TestSupport.find(clip.getWindow().getDecorView(), "确定").performClick();
		relay(clip, picker);
		// The picker is returned so callers can still inspect its grid after it finished.
		relay(picker, caller);
		return picker;
	}

	private static Bitmap clipBitmap() {
		return BasePreference.getInstance(RuntimeEnvironment.getApplication()).getClipBitmap();
	}

	private static Activity personCenter() {
		MineTest.login();
		return MineTest.open(MineTest.mineTab(), R.id.actionbar_layout);
	}

	/** Holds a finger on the grid's cell for a second, then lifts it. */
	private static void longPress(GridView grid, int cell) {
		View v = grid.getChildAt(cell);
		// The cell's centre in the grid's own coordinates, because getLeft and getTop are relative
		// to the grid.
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A second of looper time passes with the finger down, longer than the platform's
		// long-press timeout, before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		TestSupport.idle();
	}

	private static int[] counts(Activity certs) {
		int[] counts = new int[GRIDS.length];
		for (int g = 0; g < GRIDS.length; g++) {
			counts[g] = ((GridView) certs.findViewById(GRIDS[g])).getCount();
		}
		return counts;
	}

	@Test
	public void pickOrShootAndCropHandsBackTheBitmapAndNoStorageToasts() throws IOException {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		Intent pick = new Intent(caller, LocalPhotoActivity.class).putExtra("LocalPhotoActivity", 2);
		caller.startActivityForResult(pick, 7);
		// There are three cells: cell 0 is the camera entry (see below), and cell 2 yields tall,
		// so the stored path and crop bitmap are 200 by 500.
		assertEquals(3, grid(pickAndCrop(caller, 2)).getCount());
		assertEquals(tall, BasePreference.getInstance(caller).getPhotoPath());
		assertEquals(200, clipBitmap().getWidth());
		assertEquals(500, clipBitmap().getHeight());

		caller.startActivityForResult(pick, 7);
		Activity picker = TestSupport.next(caller);
		// Storage is removed after the picker started but before the tap, so the camera cell's
		// check sees it missing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		GridView grid = grid(picker);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("内存卡不存在", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent camera = shadowOf(picker).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String shot = image("shot.png", 640, 480);
		// The camera's EXTRA_OUTPUT uri is mapped to the new shot, so a query on it after
		// RESULT_OK finds the 640 by 480 file.
		media.paths.put((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), new String[] { shot });
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		Activity clip = TestSupport.next(picker);
		assertEquals(shot, BasePreference.getInstance(caller).getPhotoPath());
		TestSupport.find(clip.getWindow().getDecorView(), "确定").performClick();
		// Only the crop result is relayed, and the stored bitmap already carries the shot's width
		// of 640.
		relay(clip, picker);
		assertEquals(640, clipBitmap().getWidth());
	}

	@Test
	public void avatarUploadReachesTheServerAndChangesTheProfilesFace() throws IOException {
		Activity pc = personCenter();
		String before = MineTest.profile().getUser_face();
		pc.findViewById(R.id.actity_pc_thum_layout).performClick();
		// Cell 1 is the 400 by 300 image. The server serves the uploaded avatar at 300 by 300.
		pickAndCrop(pc, 1);
		TestSupport.waitFor(() -> !before.equals(MineTest.profile().getUser_face()));
		String face = MineTest.profile().getUser_face();
		assertTrue(face, face.startsWith(backend.server.baseUrl() + "image/"));
		// The crop bitmap is cleared once the upload is done.
		assertNull(clipBitmap());
		// The profile's face URL ends with the name the server stored, so it points at the
		// uploaded file.
		assertTrue(face.endsWith(backend.server.account(MineTest.PHONE).getAsJsonObject("profile").get("user_face").getAsString()));
		try (InputStream in = new URL(face).openStream()) {
			Bitmap served = BitmapFactory.decodeStream(in);
			assertEquals(300, served.getWidth());
			assertEquals(300, served.getHeight());
		}
	}

	@Test
	public void certificatesOfEachTypeUploadListAndDelete() {
		Activity pc = personCenter(), certs = MineTest.open(pc, R.id.actity_pc_provedata_layout);
		for (int g = 0; g < GRIDS.length; g++) {
			GridView grid = (GridView) certs.findViewById(GRIDS[g]);
			// Each grid's cell 0 starts the picker. A successful upload grows the grid from 1 to 2
			// cells and sets that grid's flag in the stored profile.
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			pickAndCrop(certs, 1);
			TestSupport.waitFor(() -> grid.getCount() == 2);
			assertEquals(1, flag(g));
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			// Tapping the uploaded cell starts a viewer whose ImageShowActivity extra is the
			// server URL of the big image.
			String big = shadowOf(certs).getNextStartedActivity().getStringExtra("ImageShowActivity");
			assertTrue(big, big.startsWith(backend.server.baseUrl() + "image/paper_") && big.endsWith("_big.jpg"));
		}
		assertEquals("1 1 1", serverFlag("has_cert") + " " + serverFlag("has_id_copy") + " " + serverFlag("has_medical_report"));

		GridView idcopy = (GridView) certs.findViewById(R.id.idcopy_gridview);
		longPress(idcopy, 1);
		// Nothing started, so the one-second hold registered as a long press rather than a click.
		assertNull(shadowOf(certs).getNextStartedActivity()); // the press is no tap
		Dialog dialog = ShadowDialog.getLatestDialog();
		TestSupport.find(dialog.getWindow().getDecorView(), "删除").performClick();
		TestSupport.waitFor(() -> idcopy.getCount() == 1);
		assertEquals(0, flag(1));
		assertEquals(0, serverFlag("has_id_copy"));
		// Only the ID copy grid lost its cell, giving counts of 2, 1, 2.
		assertArrayEquals(new int[] { 2, 1, 2 }, counts(certs));

		Activity listed = MineTest.open(pc, R.id.actity_pc_provedata_layout);
		// A freshly opened screen must load the same counts from the server.
		TestSupport.waitFor(() -> Arrays.equals(new int[] { 2, 1, 2 }, counts(listed)));
	}

	@Test
	public void aPaperUploadsAndDeletesAfterTheListQueriesFailed() {
		Activity pc = personCenter();
		// The stopped server makes the screen's list queries fail. A new server then replaces it,
		// and logging in again gives a token it accepts.
		backend.server.stop();
		Activity certs = MineTest.open(pc, R.id.actity_pc_provedata_layout);
		backend.server = TestSupport.startServer();
		TestSupport.login(MineTest.PHONE); // answered after the three failed queries
		GridView grid = (GridView) certs.findViewById(R.id.certification_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		pickAndCrop(certs, 1);
		TestSupport.waitFor(() -> grid.getCount() == 2);
		// The long-click listener is called directly instead of through touch events.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
		TestSupport.waitFor(() -> grid.getCount() == 1);
		assertEquals(0, serverFlag("has_cert"));
	}

	@Test
	public void refusedCertificateUploadShowsTheFailureToast() {
		Activity certs = MineTest.open(personCenter(), R.id.actity_pc_provedata_layout);
		GridView grid = (GridView) certs.findViewById(R.id.mreport_gridview);
		// A count of 1 means only the add cell is shown before any upload.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
		// With a token the server refuses, the upload fails: the token becomes invalid, a failure
		// toast shows, the grid stays at 1 and the stored flag stays 0.
		BasePreference.getInstance(certs).setAccessToken("expired");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		pickAndCrop(certs, 1);
		TestSupport.waitFor(() -> !BasePreference.getInstance(certs).isValidAccessToken());
		assertEquals("上传失败：请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.getCount());
		assertEquals(0, MineTest.profile().getHas_medical_report());
	}

	private int serverFlag(String name) {
		return backend.server.account(MineTest.PHONE).getAsJsonObject("profile").get(name).getAsInt();
	}

	/** The stored profile's has_* flag of grid g (certificate, ID copy, medical report). */
	private static int flag(int g) {
		return g == 0 ? MineTest.profile().getHas_cert() : g == 1 ? MineTest.profile().getHas_id_copy()
				: MineTest.profile().getHas_medical_report();
	}
}
