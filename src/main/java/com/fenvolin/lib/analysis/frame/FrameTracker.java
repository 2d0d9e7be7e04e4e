/*
 * Collects Choreographer frame timestamps in sample windows and turns each window into an
 * FpsState. doFrame records each frame and re-posts itself until more than the configured sample
 * time has passed since the window's first frame. Then finish hands a copy of the timestamps to
 * FpsCalculator, stores the result tagged with the device ID, and reports the batch once
 * maxSamples results have built up. When collecting is off, doFrame clears its state and stops
 * re-posting.
 */
package com.fenvolin.lib.analysis.frame;

import android.view.Choreographer;

import com.fenvolin.lib.analysis.DeviceInfoProvider;
import com.fenvolin.lib.analysis.StatisticsConfigManager;
import com.fenvolin.lib.analysis.StatsConfig;
import com.fenvolin.lib.analysis.fps.FpsReporter;
import com.fenvolin.lib.analysis.fps.FpsState;
import com.fenvolin.lib.analysis.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Frame Tracker, which controls the logic to collect frame data, and compute
 * the fps result, then call report manager to store data. </br>
 */
public class FrameTracker implements Choreographer.FrameCallback {
    private boolean collecting = true;

    private FrameConfig config;
    private List<Long> frameTimestamps;
    /**
     * Number of FpsState results buffered before finish reports them; 60 by default.
     */
    private int maxSamples;
    private ArrayList<FpsState> fpsResults;
    /**
     * Zero means no window is open, so the next frame starts one.
     */
    private long startTimeNs = 0;

    public FrameTracker(FrameConfig config) {
        this.config = config;
        frameTimestamps = new ArrayList<Long>();
        fpsResults = new ArrayList<FpsState>();
        maxSamples = computeMaxSamples();
    }

    public void setCollecting(boolean collecting) {
        this.collecting = collecting;
    }

    /**
     * Called only by the internal {@link Choreographer}!! This callback will be
     * executed ONLY IF we had registered it.
     *
     * @param frameTimeNanos currentTimeInNano
     */
    @Override
    public void doFrame(final long frameTimeNanos) {
        // Returning without posting a callback ends the frame chain; reset also nulls the config.
        if (!collecting) {
            reset();
            return;
        }

        if (startTimeNs == 0) {
            startTimeNs = frameTimeNanos;
        }else{
            if (config.frameDataCallback != null) {
                // Holds the previous frame's timestamp in nanoseconds. The list is not empty here,
                // because the frame that opened the window was added.
                final Long lastTimeMillis = frameTimestamps.get(frameTimestamps.size() - 1);
                int drop = FpsCalculator.countDroppedFrames(TimeUnit.MILLISECONDS.convert(frameTimeNanos - lastTimeMillis,
                        TimeUnit.NANOSECONDS), config.deviceRefreshRateInMs);
                config.frameDataCallback.onFrame(lastTimeMillis,
                        frameTimeNanos, drop);
            }
        }

        // The frame that crosses the window is not stored, and no callback is posted after finish,
        // so tracking resumes only when the tracker is posted again. At 60 Hz a 928 ms window
        // holds about 56 timestamps.
        boolean shouldFinish = isSampleExpired(frameTimeNanos);
        if (shouldFinish) {
            finish(maxSamples);
        } else {
            frameTimestamps.add(frameTimeNanos);
            final Choreographer choreographer = Choreographer.getInstance();
            choreographer.postFrameCallback(this);
        }
    }

    public void finish(int threshold) {
        ArrayList<Long> copy = new ArrayList<Long>();
        copy.addAll(frameTimestamps);
        saveFps(config, copy);
        flushResults(threshold);
        frameTimestamps.clear();
        // Resetting to zero makes the next frame open a new window.
        startTimeNs = 0;
        CommonUtil.getDefaultLogger().debug("FPS: complete this task");
    }

    private void saveFps(FrameConfig config, List<Long> frameTimestamps) {
        FpsState fpsState = FpsCalculator.calculateFps(config, frameTimestamps);
        if (fpsState != null) {
            fpsState.page = DeviceInfoProvider.getDeviceId();
            fpsResults.add(fpsState);
            CommonUtil.getDefaultLogger().debug("FPS: save number "+fpsResults.size()+" fps log " + fpsState.toString()+"***********************************");
        }

    }

    public void flushResults(int threshold) {
        // finish passes maxSamples, so results batch up, while stop passes 1, so any pending
        // result is sent. Reporting a copy lets fpsResults be cleared right after.
        if (fpsResults.size() >= threshold) {
            ArrayList<FpsState> clone = new ArrayList<FpsState>();
            clone.addAll(fpsResults);
            //上报数据
            FpsReporter.report(clone);
            fpsResults.clear();
            CommonUtil.getDefaultLogger().debug("FPS: send fps data to analysis database,size="+clone.size()+"==================================");
        }
    }

    private boolean isSampleExpired(final long currentTimeNanos) {
        final FrameConfig config = this.config;
        // Once reset has nulled the config, the window never expires.
        return config != null
                && (currentTimeNanos - startTimeNs) > config.getSampleTimeNs();
    }

    private void reset() {
        this.config = null;
        frameTimestamps.clear();
    }

    /***************************************** 统计辅助 ***************************************************/
    private int computeMaxSamples() {
        // By default, 300,000 ms / 5,000 ms = 60 results per report; a positive delay of 10,000 ms
        // from the stats config under key 4107 gives 30.
        int reportDelay = 60*5*1000;//everyReportPeriod in ms
        int fpsInterval = 5000;
        StatsConfig statsConfig = StatisticsConfigManager.getStatsConfig("4107");
        if (statsConfig != null && statsConfig.delay>0){
           fpsInterval = statsConfig.delay;
        }
        return reportDelay/fpsInterval;
    }
}
