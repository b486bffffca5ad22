/*
 * Robolectric tests of the settings screen, each run against the backend that the
 * TestSupport.Backend rule provides. Every test reaches the screen through openSetting, which taps
 * the mine tab in a fresh MainActivity and then the settings text. The tests then click one row
 * and check the result: the stored token, a toast, the update popup or the next started activity.
 * popup reads the application shadow's latest popup window, so it sees whichever popup was shown
 * most recently.
 */
package com.teldetro.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.common.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void logoutClearsTheTokenAndAgainSaysAlreadyOut() {
		// The test logs in first so that the first exit click has a valid token to clear.
		TestSupport.login("13800138000");
		Activity setting = openSetting();
		setting.findViewById(R.id.activity_setting_exit_layout).performClick();
		assertFalse(BasePreference.getInstance(setting).isValidAccessToken());
		assertTrue(setting.isFinishing());
		// A new settings screen is opened because the first one is already finishing. The second
		// exit click now finds no valid token, so it is expected to toast the already-logged-out
		// text and keep the screen open.
		setting = openSetting();
		setting.findViewById(R.id.activity_setting_exit_layout).performClick();
		assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());
	}

	@Test
	public void updateCheckShowsThePopupForTheServersNewerVersion() {
		Activity setting = openSetting();
		setting.findViewById(R.id.activity_setting_update_layout).performClick();
		// The update check answers asynchronously, so the test polls until a popup exists and is
		// showing. popup() is null-checked first because no popup may exist before the answer.
		TestSupport.waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("1.1", ((TextView) popup().getContentView().findViewById(R.id.update_popup_newversion)).getText());
	}

	@Test
	public void clearCacheAboutAndNoNetwork() {
		Activity setting = openSetting();
		setting.findViewById(R.id.activity_setting_clearmemory_layout).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.activity_setting_aboutus_layout).performClick();
		assertTrue(TestSupport.next(setting) instanceof AboutusActivity);
		// With the shadow's active network info cleared, the screen sees no connection. The same
		// update row then toasts the no-network text instead of showing the popup.
		shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		setting.findViewById(R.id.activity_setting_update_layout).performClick();
		assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/** The mine tab's settings row. */
	private static Activity openSetting() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab is found by its visible label. idle lets the tab switch finish before the
		// settings text view is looked up on the main activity.
		TestSupport.find(main.getWindow().getDecorView(), "我的").performClick();
		TestSupport.idle();
		main.findViewById(R.id.setting_textview).performClick();
		return TestSupport.next(main);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
