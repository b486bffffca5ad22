/*
 * Checks the callbacks ServiceManager makes for a request, with the test acting as its own
 * DataServiceCallback. send allocates a task, queues the request and runs the main looper until a
 * failed or finished callback stores the result. record asserts that each callback came on the
 * main looper with the allocated task, then logs it as text. Each test then reads the log and the
 * result for a home list, a bad login, a profile request without a token, and a stopped server.
 */
package com.teldetro.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.teldetro.RunnerApp;
import com.teldetro.TestSupport;
import com.teldetro.api.ServiceRQ;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.event.ListHomeEventRQ;
import com.teldetro.api.event.ListHomeEventRS;
import com.teldetro.api.user.LoginRQ;
import com.teldetro.api.user.QueryProfileRQ;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest implements ServiceManager.DataServiceCallback {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Set only by the failed and finished callbacks, either of which ends the wait in send.
	 */
	private ServiceRS result;
	private ServiceTask task;

	private void send(ServiceRQ rq) {
		ServiceManager service = RunnerApp.getInstance().getService();
		task = service.allocTask();
		service.addDataTask(task, rq, this);
		TestSupport.waitFor(() -> result != null);
		assertTrue(task.isFinished());
	}

	@Test
	public void homeEventsArriveOnTheUiThreadWithTheirId() {
		send(new ListHomeEventRQ());
		assertEquals("starting 0", calls.get(0));
		assertEquals("finished 0", calls.get(1));
		ListHomeEventRS rs = (ListHomeEventRS) result;
		assertFalse(rs.recommend_list.isEmpty());
		assertNotNull(rs.recommend_list.get(0).getAct_name());
	}

	@Test
	public void wrongPasswordFailsWithTheServersMessage() {
		send(new LoginRQ("13800138000", "wrong999"));
		assertEquals("failed 43", calls.get(1));
		assertTrue(result.status != 200 && result.status != 0);
		assertNotNull(result.message);
	}

	@Test
	public void profileWithoutTokenIsRefusedWith401() {
		send(new QueryProfileRQ());
		assertEquals("failed 13", calls.get(1));
		assertEquals(401, result.status);
	}

	@Test
	public void aServerThatDoesNotAnswerGivesAFailureNotNull() {
		backend.server.stop();
		send(new ListHomeEventRQ());
		assertEquals("failed 0", calls.get(1));
		assertEquals(0, result.status);
		assertNotNull(result.message);
	}

	private void record(String what, int id, ServiceTask t) {
		// Callbacks must arrive on the main looper, which is why waitFor runs that looper instead
		// of only sleeping.
		assertSame(Looper.getMainLooper(), Looper.myLooper());
		assertSame(task, t);
		calls.add(what + " " + id);
	}

	public void onDataStarting(int id, ServiceTask t) {
		record("starting", id, t);
	}

	/**
	 * A cancellation records nothing and leaves result null, so send would time out after 10 s.
	 */
	public void onDataCancelled(int id, ServiceTask t) {
	}

	public void onDataFailed(int id, ServiceTask t, ServiceRS rs) {
		record("failed", id, t);
		result = rs;
	}

	public void onDataFinished(int id, ServiceTask t, ServiceRS rs) {
		record("finished", id, t);
		result = rs;
	}
}
