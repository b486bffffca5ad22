/*
 * Captures each screen of one walk through the app. show renders the window's decor view to a PNG,
 * then print dumps, depth first, the non-empty text of every shown TextView. The splash loop jumps
 * to each page without animation and idles, so the page is laid out before it is captured. The
 * tabs are captured once their lists hold rows or once their click has been idled.
 */
package com.teldetro;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.common.ui.MainActivity;
import com.teldetro.module.splash.VerticalViewPager;
import com.teldetro.server.BackendServer;

/**
 * The start: runs the app from its launcher under Robolectric against the backend stand-in, pages
 * through the splash to the tabs, prints what each screen shows and saves it as target/<screen>.png.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		BackendServer server = TestSupport.startServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.teldetro");
		Activity splash = TestSupport.start(launch);
		VerticalViewPager pager = (VerticalViewPager) splash.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Passing false skips the smooth scroll, so the page is current at once.
			pager.setCurrentItem(i, false);
			TestSupport.idle();
			show(splash, "splash" + (i + 1));
		}
		// The button is found by its text and is visible only on the last page, which is where the
		// loop left the pager.
		TestSupport.find(pager, "立即体验").performClick();
		MainActivity main = (MainActivity) TestSupport.next(splash);
		ListView list = (ListView) main.findViewById(R.id.home_recommend_listview);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		show(main, "home");
		TestSupport.find(main.getWindow().getDecorView(), "赛事").performClick();
		TestSupport.idle();
		ListView events = (ListView) main.findViewById(R.id.event_listview);
		TestSupport.waitFor(() -> events.getAdapter().getCount() > 2);
		show(main, "events");
		TestSupport.find(main.getWindow().getDecorView(), "我的").performClick();
		TestSupport.idle();
		show(main, "mine");
		// The server came from startServer directly, not from the Backend rule, so the test stops
		// it itself.
		server.stop();
	}

	private static void show(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The bitmap is sized from the decor view, so the window must already be laid out; a zero
		// width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", target/" + name + ".png)");
		print(root);
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
		// whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
