package com.teldetro;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldetro.api.ServiceRS;
import com.teldetro.api.ServiceRQ;
import com.teldetro.api.event.ListHomeEventRQ;
import com.teldetro.api.event.ListHomeEventRS;
import com.teldetro.api.user.LoginRQ;
import com.teldetro.api.user.QueryProfileRQ;
import com.teldetro.api.user.QueryProfileRS;
import com.teldetro.api.user.LoginRS;
import com.teldetro.common.entity.EventItemInfo;
import com.teldetro.common.service.ServiceManager;
import com.teldetro.common.service.ServiceTask;
import com.teldetro.common.ui.MainActivity;
import com.teldetro.module.splash.VerticalViewPager;
import com.teldetro.server.BackendServer;
import com.teldetro.wxapi.WXHelper;

/** Starts a fresh backend stand-in for a test, the app from its launcher, and runs the main looper. */
public final class TestSupport {
	/** The activities that start() brought up in the running test. */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	/** A fresh backend stand-in for each test: {@code @Rule public final TestSupport.Backend backend}. */
	public static class Backend extends ExternalResource {
		public BackendServer server;

		@Override
		protected void before() {
			server = startServer();
		}

		/**
		 * Leaves no window to lay out after the test: the next test's set-up would run a layout that
		 * a late answer, image or countdown asks for, without an application, and fail. The app's
		 * requests are answered in turn, so one more answer means all are in; then the activities
		 * that start() brought up are destroyed, which takes their windows away, and the image
		 * loader stops.
		 */
		@Override
		protected void after() {
			call(new ListHomeEventRQ());
			for (ActivityController<?> activity : started) {
				activity.destroy();
			}
			started.clear();
			ImageLoader.getInstance().destroy();
			server.stop();
		}
	}

	public static BackendServer startServer() {
		BackendServer server = BackendServer.start(0);
		System.setProperty("teldetro.server", server.baseUrl());
		System.setProperty("teldetro.wxapi", "http://127.0.0.1:" + server.port());
		try { // each test has a new application: WXHelper keeps the WeChat API of the process
			Field api = WXHelper.class.getDeclaredField("wxAPI");
			api.setAccessible(true);
			api.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return server;
	}

	/** Sends the request through the app's own ServiceManager and waits for its answer. */
	@SuppressWarnings("unchecked")
	public static <T extends ServiceRS> T call(ServiceRQ rq) {
		ServiceRS[] rs = new ServiceRS[1];
		RunnerApp.getInstance().getService().addDataTask(new ServiceTask(), rq,
				new ServiceManager.DataServiceCallback() {
					public void onDataStarting(int id, ServiceTask task) {
					}

					public void onDataCancelled(int id, ServiceTask task) {
					}

					public void onDataFailed(int id, ServiceTask task, ServiceRS result) {
						rs[0] = result;
					}

					public void onDataFinished(int id, ServiceTask task, ServiceRS result) {
						rs[0] = result;
					}
				});
		waitFor(() -> rs[0] != null);
		return (T) rs[0];
	}

	/** Logs a seed account in through the real LoginRQ and stores its token and profile. */
	public static void login(String phone) {
		BasePreference prefs = BasePreference.getInstance(RuntimeEnvironment.getApplication());
		prefs.setAccessToken(((LoginRS) call(new LoginRQ(phone, "abc12345"))).access_token);
		prefs.setProfile(((QueryProfileRS) call(new QueryProfileRQ())).profile);
	}

	/** A recommended event as the home list gives it. */
	public static EventItemInfo homeEvent(int actid) {
		ListHomeEventRS home = call(new ListHomeEventRQ());
		return home.recommend_list.stream().filter(e -> e.getActid() == actid).findFirst().get();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The manifest's launcher, paged through to its last page, whose button opens MainActivity. */
	public static MainActivity startMain() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.teldetro");
		Activity splash = start(launch);
		VerticalViewPager pager = (VerticalViewPager) splash.findViewById(R.id.viewpager);
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			idle();
		}
		find(pager, "立即体验").performClick();
		return (MainActivity) next(splash);
	}

	/** Creates, starts and resumes the activity the intent names. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).setup();
			started.add(activity);
			idle();
			return activity.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity that the given one started last, brought up. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError("nothing started");
		}
		return start(intent);
	}

	/** The shown view under root whose text is the given one. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the row of the list or grid that holds the shown view with the given text. */
	public static void clickRow(View root, String text) {
		View row = find(root, text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** A finger dragged down the view from its top, then lifted. */
	public static void pullDown(View view) {
		int[] ys = {10, 50, 400, 400};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(0, i, actions[i], 10, ys[i], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
		idle();
	}

	/** The text of the activity's view with the given id. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types the text into the activity's field with the given id. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Runs the main looper until the latest toast says the given text (10 s at most). */
	public static void toast(String expected) {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The rows of the list's adapter, its header and footer views left out. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
