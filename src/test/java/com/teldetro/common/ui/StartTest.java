/*
 * Opens MainActivity from the launcher and checks which fragment is visible as the tab labels are
 * tapped. After all three tabs the manager still holds three fragments, so earlier tabs' fragments
 * stay in the manager.
 */
package com.teldetro.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Fragment;
import android.widget.ListView;

import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.module.event.EventFragment;
import com.teldetro.module.home.HomeFragment;
import com.teldetro.module.mine.MineFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void launcherPagesThroughSplashToHomeListingRecommendedEventsAndTabsSwitch() {
		MainActivity main = TestSupport.startMain();
		ListView list = (ListView) main.findViewById(R.id.home_recommend_listview);
		// Exactly 8 rows, which ties this test to what the backend returns for the home list.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 8);
		assertTrue(shown(main, HomeFragment.class));

		TestSupport.find(main.getWindow().getDecorView(), "赛事").performClick();
		TestSupport.idle();
		assertTrue(shown(main, EventFragment.class));
		assertFalse(shown(main, HomeFragment.class));

		TestSupport.find(main.getWindow().getDecorView(), "我的").performClick();
		TestSupport.idle();
		assertTrue(shown(main, MineFragment.class));
		assertFalse(shown(main, EventFragment.class));
		assertEquals(3, main.getFragmentManager().getFragments().size());
	}

	/**
	 * Reports on the first fragment of the type; an absent fragment also gives false, so
	 * assertFalse passes for hidden and never-added fragments alike.
	 */
	private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.isVisible();
			}
		}
		return false;
	}
}
