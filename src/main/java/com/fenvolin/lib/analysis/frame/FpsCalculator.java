/*
 * Turns one sample of frame timestamps, in nanoseconds, into an FpsState. calculateFps walks
 * consecutive gaps. For each gap it asks countDroppedFrames how many vsync intervals were missed
 * and tracks the longest gap. It then sizes the whole window in intervals with toVsyncIntervals
 * and scales the refresh rate by the share of intervals that were not dropped. FrameTracker calls
 * calculateFps at the end of each sample and calls countDroppedFrames on each frame for its
 * callback.
 */
package com.fenvolin.lib.analysis.frame;

import com.fenvolin.lib.analysis.fps.FpsState;
import com.fenvolin.lib.analysis.util.CommonUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FpsCalculator {

    public static FpsState calculateFps(final FrameConfig frameConfig,
                                        final List<Long> frameTimes) {

        // A null config or an empty list gives null, which FrameTracker skips. A single timestamp
        // has no gaps and reports 60.
        if (frameConfig == null || frameTimes == null || frameTimes.size() < 1) {
            return null;
        }

        // -1 marks that no timestamp has been seen yet, so the first element only seeds prev.
        long prev = -1;
        int droppedFrames = 0;
        long maxFrameCost = 0;
        for (Long currentFrame : frameTimes) {
            if (prev == -1) {
                prev = currentFrame;
                continue;
            }
            final long costFrameTime = currentFrame - prev;
            // The conversion truncates toward zero, so a 16.9 ms gap counts as 16 ms.
            final long costFrameTimeInMs = TimeUnit.MILLISECONDS.convert(costFrameTime,
                    TimeUnit.NANOSECONDS);
            if (costFrameTimeInMs>maxFrameCost){
                maxFrameCost =costFrameTimeInMs;
            }
            int drop = countDroppedFrames(costFrameTimeInMs,
                    frameConfig.deviceRefreshRateInMs);
            if (drop > 0) {
                droppedFrames += drop;
            }
            prev = currentFrame;
        }

        final long fullFrames = toVsyncIntervals(frameTimes.get(frameTimes.size() - 1)
                - frameTimes.get(0), frameConfig);

        final FpsState result = new FpsState();
        int frameRate;
        if (droppedFrames == 0){
            frameRate = 60;
            result.minFrameRate = 60;
        }else{
            // Example with deviceRefreshRateInMs 16.6 and refreshRate 60: timestamps at 0, 16 and
            // 50 ms give gaps of 16 ms (no drop) and 34 ms (34/17 = 2 dropped). fullFrames =
            // round(50/16.6) = 3, so frameRate = round(60/3*(3-2)) = 20, and minFrameRate =
            // 1000/34 = 29 by integer division.
            frameRate = Math.round(frameConfig.refreshRate / fullFrames * (fullFrames - droppedFrames));
            result.minFrameRate = 1000/maxFrameCost;
        }
        result.frameRate = frameRate;
        CommonUtil.getDefaultLogger().debug("FPS: 帧率 "+ frameRate);
        return result;
    }

    public static int countDroppedFrames(final long costFrameTimeInMs,
                                         final float deviceRefreshRateInMs) {
        // The interval is rounded to whole milliseconds first, so 16.6 becomes 17, and only gaps
        // longer than that count.
        final long deviceRefreshRateInMsL = Math.round(deviceRefreshRateInMs);

        if (costFrameTimeInMs > deviceRefreshRateInMsL) {
            return (int) (costFrameTimeInMs / deviceRefreshRateInMsL);
        }
        return 0;
    }

    protected static long toVsyncIntervals(final long costTimeInNano,
                                           final FrameConfig frameConfig) {
        final long costTimeInMs = TimeUnit.MILLISECONDS.convert(costTimeInNano,
                TimeUnit.NANOSECONDS);

        // Milliseconds are truncated before dividing by the unrounded interval, so the default 928
        // ms window gives round(928/16.6) = 56.
        return Math.round(costTimeInMs / frameConfig.deviceRefreshRateInMs);
    }

}
