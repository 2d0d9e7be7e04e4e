/*
 * Posts runnables to a handler on the main looper, either at once or after a delay in
 * milliseconds. It also hands out the shared "kdnet" logger to this package.
 */
package com.fenvolin.lib.analysis.network;

import android.os.Handler;
import android.os.Looper;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.log.LoggerFactory;

public class MainThreadHelper {
	private static final Logger2 LOG = LoggerFactory.getLogger("kdnet");
	/**
	 * Bound to the main looper at class initialisation, so post works from any thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void post(Runnable r) {
		postDelayed(r, 0L);
	}

	public static void postDelayed(Runnable r, long millis) {
		mainHandler.postDelayed(r, millis);
	}

	static Logger2 getLogger() {
		return LOG;
	}
}
