/*
 * Runs one background HandlerThread named "analysis" that executes posted Runnables and wakes
 * itself every 20000 ms to check activity and trigger the reporters. Each post stamps
 * lastActiveTime; after more than 5 idle minutes, once UserLogManager, ApmLogReporter and
 * BasicLogReporter each report fewer than 20 logs, the thread quits and the singleton is cleared.
 * A later post on the old object is forwarded to a fresh instance built by getInstance.
 */
package com.fenvolin.lib.analysis;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.StatisticsUtils;

class AnalysisThread {

    private HandlerThread thread;
    private AnalysisHandler handler;
    private static volatile AnalysisThread instance = null;
    private static final Logger2 logger = CommonUtil.getDefaultLogger();
    /**
     * Static, and reset to 0 by quitThread; 0 means nothing has been posted yet, which checkIdle
     * treats as not idle.
     */
    private static long lastActiveTime = 0L;

    private class AnalysisHandler extends Handler {

        public AnalysisHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 100 is the periodic idle check, first sent 20000 ms after start and sent
                // again by checkIdle until the thread quits.
                case 100:
                    checkIdle();
                    break;
            }
        }
    }

    private AnalysisThread() {
        initThread();
    }

    private void initThread() {
        logger.debug("AnalysisThread initRes");
        thread = new HandlerThread("analysis");
        thread.start();
        handler = new AnalysisHandler(thread.getLooper());
        handler.sendEmptyMessageDelayed(100, 20000L);
    }

    /**
     * Double-checked locking on the volatile instance, so only one thread constructs it.
     */
    public static AnalysisThread getInstance() {
        if (null == instance) {
            synchronized (AnalysisThread.class) {
                if (null == instance)
                    instance = new AnalysisThread();
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        // After quitThread, thread is null here, so the runnable goes to the instance getInstance
        // returns; the current != this test prevents posting back into this dead object.
        if (isQuit()) {
            CommonUtil.getDefaultLogger().debug("isQuit, new AnalysisThread");
            AnalysisThread current = getInstance();
            if (current != this) {
                current.post(runnable);
                return;
            }
        }
        // Locals guard against quitThread nulling the fields between the checks; if the thread is
        // gone the runnable is not posted and lastActiveTime stays unchanged.
        HandlerThread t = thread;
        AnalysisHandler h = handler;
        if (t != null && t.isAlive() && h != null) {
            h.post(runnable);
            lastActiveTime = System.currentTimeMillis();
        }
    }

    public boolean isQuit() {
        return thread == null || !thread.isAlive();
    }

    private void checkIdle() {
        // Before any post, just reschedule: the 5-minute idle window only starts counting after
        // the first post.
        if (0 == lastActiveTime && handler != null) {
            handler.sendEmptyMessageDelayed(100, 20000L);
            return;
        }
        // Past 300000 ms (5 min) since the last post, the thread quits once each reporter holds
        // fewer than 20 logs.
        boolean active = System.currentTimeMillis() - lastActiveTime <= 300000L;
        if (!active
                && UserLogManager.getInstance().getLogCount() < 20L
                && ApmLogReporter.getInstance().getLogCount() < 20L
                && BasicLogReporter.getInstance().getLogCount() < 20L) {
            quitThread();
            return;
        }
        // Otherwise reschedule and, in the main process only, trigger each reporter. Crash reports
        // are triggered only within the 5 minutes and when the crash switch is open.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(100, 20000L);
        }

        Context context = StatisticsUtils.appContext;
        if(context != null) {
            boolean isMainProcess = CommonUtil.isCurrentMainProcess(context);
            if(isMainProcess) {
                if (active && StatisticsConfigManager.isCrashSwitchOpen()) {
                    CrashReporter.getInstance().triggerReport();
                }

                UserLogManager.getInstance().triggerReport();
                ApmLogReporter.getInstance().triggerReport();
                BasicLogReporter.getInstance().triggerReport();
            }
        }

        logger.debug("check analysis thread IDLE");
    }

    private synchronized void quitThread() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(100);
            handler = null;
        }
        if (null != thread) {
            thread.quit();
            thread = null;
        }
        // Clearing instance makes the next getInstance build a new thread; flushPending runs after
        // the looper has been told to quit.
        instance = null;
        lastActiveTime = 0L;
        UserLogManager.getInstance().flushPending();
        logger.debug("analysis thread quit");
    }
}
