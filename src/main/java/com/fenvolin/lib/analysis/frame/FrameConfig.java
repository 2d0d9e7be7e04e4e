/*
 * Holds the frame-sampling settings shared by FrameMonitor and FrameTracker. The refresh values
 * default to 60 Hz until FrameMonitor reads the display.
 */
package com.fenvolin.lib.analysis.frame;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class FrameConfig implements Serializable {
    public float refreshRate = 60;
    public float deviceRefreshRateInMs = 16.6f;
    public final long sampleTimeInMs;

    public FrameDataCallback frameDataCallback = null;

    protected FrameConfig() {
        sampleTimeInMs = 928;
    }

    /**
     * 928 ms becomes 928,000,000 ns, to match Choreographer frame timestamps.
     */
    public long getSampleTimeNs() {
        return TimeUnit.NANOSECONDS.convert(sampleTimeInMs,
                TimeUnit.MILLISECONDS);
    }
}
