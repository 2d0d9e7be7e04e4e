/*
 * One frame-rate sample for a page, timestamped when constructed, which FpsReporter reports as one
 * event.
 */
package com.fenvolin.lib.analysis.fps;

public class FpsState extends TimestampedState {

    public int frameRate;

    public long minFrameRate;

    public String page;

    @Override
    public String toString() {
        return "FpsState{" +
                "frameRate=" + frameRate +
                ", minFrameRate=" + minFrameRate +
                '}';
    }
}
