/*
 * Tests the runner list of a home event opened with TestSupport.homeEvent(1). The first page shows
 * 20 runners. A load-more tap while the server is stopped shows the retry view. Restarting the
 * server on the same port and tapping refresh brings the list back, and a second load-more reaches
 * 22 runners. rows subtracts the adapter's two non-runner positions.
 */
package com.teldetro.module.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.common.entity.RunnerList;
import com.teldetro.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EventRunnerTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void listsTheEventsRunnersRetriesAFailedPageAndLoadsMore() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventRunnerActivity.class);
		intent.putExtra("eventrunner", TestSupport.homeEvent(1));
		Activity runners = TestSupport.start(intent);
		ListView list = (ListView) runners.findViewById(R.id.event_runner_listview);
		TestSupport.waitFor(() -> rows(list) == 20);
		assertNotNull(TestSupport.find(list, "小明1"));

		ListAdapter all = list.getAdapter();
		// The last adapter position is the footer. A view built for it with getView is the one
		// whose click loads the next page.
		ViewGroup footer = (ViewGroup) all.getView(all.getCount() - 1, null, list);
		int port = backend.server.port();
		backend.server.stop();
		footer.performClick();
		View retry = runners.findViewById(R.id.try_refresh);
		TestSupport.waitFor(retry::isShown);
		// The server is restarted on the old port so that requests still reach the same address.
		backend.server = BackendServer.start(port);
		retry.findViewById(R.id.refresh).performClick();
		TestSupport.waitFor(list::isShown);
		assertEquals(20, rows(list));

		footer.performClick();
		TestSupport.waitFor(() -> rows(list) == 22);
		// Once all 22 runners are in, the footer's first child is gone, which marks the end of the
		// list.
		assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
		assertEquals("A0022", ((RunnerList) all.getItem(22)).getEntry_no());
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}
}
