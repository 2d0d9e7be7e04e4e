/*
 * Keeps one FrameConfig and one FrameTracker in static fields and drives them. start builds both
 * on first use, copies the display refresh rate into the config, and posts the tracker to the
 * Choreographer. stop turns collection off, reports any pending results and drops both objects, so
 * the next start builds fresh ones.
 */
package com.fenvolin.lib.analysis.frame;

import android.content.Context;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

/**
 * Frame Monitor Manager to control the tracker.
 *
 */
public class FrameMonitor {

	private static FrameMonitor instance;

	private static FrameTracker tracker;
	private static FrameConfig config;

    public static FrameMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new FrameMonitor(context);
        }
        return instance;
    }

    private FrameMonitor(Context context) {
        if (context != null) {
           init(context);
        }
    }

    /**
     * Each object is built only when it is missing, so repeated start calls reuse the existing
     * tracker and config.
     */
    private void init(Context context) {
        if (config == null) {
            config = new FrameConfig();
            readRefreshRate(context);
        }
        if (tracker == null) {
            tracker = new FrameTracker(config);
        }
    }

    private void readRefreshRate(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            // A 60 Hz display gives 16.67 ms between frames, and a 90 Hz display gives 11.1 ms.
            final float durationbetweenFrames = 1000f / display.getRefreshRate();
            if (durationbetweenFrames > 0) {
                config.deviceRefreshRateInMs = (1000f / display.getRefreshRate());
            }
            config.refreshRate = display.getRefreshRate();
        }
    }

    public void stop() {
        if (tracker != null) {
            tracker.setCollecting(false);
            // Threshold 1 sends whatever results exist, unlike the per-sample flush, which waits
            // for maxSamples.
            tracker.flushResults(1);
            tracker = null;
            config = null;
        }
    }

	public void start(Context context) {
        if (context != null) {
           init(context);
            Choreographer.getInstance().postFrameCallback(tracker);
        }
	}


}
