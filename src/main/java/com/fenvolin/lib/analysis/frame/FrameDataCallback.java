/*
 * Receives each frame's previous and current nanosecond timestamps plus its dropped-frame count.
 */
package com.fenvolin.lib.analysis.frame;

public interface FrameDataCallback {
    public void onFrame(final long startInNs,
                        final long endInNs, int drop);
}
