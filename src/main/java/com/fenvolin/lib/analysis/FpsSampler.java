/*
 * Starts frame monitoring on the main thread at a fixed delay while the app is in the foreground,
 * and stops it on request. startSampling schedules a SampleTask on a three-thread executor. Each
 * tick posts StartFpsTask to the main looper, which starts FrameMonitor. stopSampling cancels the
 * schedule, clears sampleFuture and posts StopFpsTask. Because StartFpsTask checks sampleFuture
 * first, a tick posted before the stop does nothing.
 */
package com.fenvolin.lib.analysis;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.lib.analysis.frame.FrameMonitor;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

// 通过定时任务在主线程开启FPS采样，停止时在主线程关闭
public class FpsSampler {

    protected final static Logger2 logger = CommonUtil.getDefaultLogger();
    private static HashMap<String, ScheduledFuture> startedTasks;
    private static HashMap<String, ScheduledFuture> pendingTasks;
    // FPS开启的调度都添加到线程池中
    private ScheduledExecutorService executor;
    private ActivityManager activityManager;
    private String packageName;
    private Handler mainHandler;
    /**
     * Non-null means a schedule is active; it is volatile because executor threads and the main
     * thread both read it.
     */
    private volatile ScheduledFuture sampleFuture = null;

    private FpsSampler() {
        startedTasks = new HashMap<>();
        pendingTasks = new HashMap<>();
        executor = Executors.newScheduledThreadPool(3);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Without an app context, packageName and activityManager stay null.
        if (StatisticsUtils.appContext != null) {
            packageName = StatisticsUtils.appContext.getPackageName();
            activityManager = (ActivityManager) StatisticsUtils.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        }
    }

    private static class SamplerHolder {
        private static FpsSampler instance = new FpsSampler();
    }

    public static FpsSampler getInstance() {
        return SamplerHolder.instance;
    }

    public void startSampling(int initialDelay, int delay) {
        // 任务只在尚未创建时才会调度
        if (executor != null && !executor.isShutdown() && sampleFuture == null) {
            SampleTask task = new SampleTask();
            sampleFuture = executor.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS);
        }
    }

    public void stopSampling() {
        if (sampleFuture != null && executor != null && !executor.isShutdown()) {
            // cancel(true) also interrupts a tick in progress; the main-thread stop is posted only
            // after sampleFuture is cleared.
            sampleFuture.cancel(true);
            sampleFuture = null;
            mainHandler.post(new StopFpsTask());
        }
    }

    private StartFpsTask startTask;

    public class SampleTask implements Runnable {

        @Override
        public void run() {
            // One StartFpsTask is created lazily and posted again on every tick.
            if (startTask == null) {
                startTask = new StartFpsTask();
            }
            mainHandler.post(startTask);
        }
    }

    public class StartFpsTask implements Runnable {

        @Override
        public void run() {
            // A tick that was running while sampling stopped must not start monitoring again
            if (sampleFuture == null) {
                return;
            }
            logger.debug("APM_SAMPLE FPS: start fps runnable");
            // FrameMonitor is fetched with the app context each time rather than held as a field.
            FrameMonitor monitor = FrameMonitor.getInstance(StatisticsUtils.appContext);
            monitor.start(StatisticsUtils.appContext);
        }
    }

    public class StopFpsTask implements Runnable {

        @Override
        public void run() {
            logger.debug("APM_SAMPLE FPS: stop fps runnable");
            FrameMonitor.getInstance(StatisticsUtils.appContext).stop();
        }
    }

}
