package com.teldetro;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;

import com.teldetro.server.BackendServer;

/** Starts a fresh backend stand-in for a test, and runs the main looper while the app works. */
public final class TestSupport {

	public static BackendServer startServer() {
		BackendServer server = BackendServer.start(0);
		System.setProperty("teldetro.server", server.baseUrl());
		System.setProperty("teldetro.wxapi", "http://127.0.0.1:" + server.port());
		return server;
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
