/*
 * Runs appenders that report isAsync on one background HandlerThread named after the app. Logger2
 * calls enqueue, which posts a message with what 100 carrying the appender name and event; the
 * handler looks the appender up in AppenderRegistry, appends and records the time. A message with
 * IDLE_CHECK_MSG_ID recurs every 30 seconds. Once 5 minutes pass with no append, it flushes all
 * loggers, quits the thread and clears the singleton, so the next getInstance starts a new thread.
 * getInstance, enqueue and destroy all lock on the class object.
 */
package com.fenvolin.lib.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.fenvolin.log.appender.LogAppender;

class AsyncLogDispatcher {
    private static final String appName = LogConfig.getAppName();
    private static final int IDLE_CHECK_MSG_ID   = 101;
    private static final int IDLE_CHECK_INTERVAL = 30 * 1000;
    private static final int IDLE_DESTROY_TIME   = 5 * 60 * 1000;
    private static AsyncLogDispatcher instance = null;
    /**
     * This field is static and stays zero until the first append, and the idle check never
     * destroys while it is zero. Its value carries over into a dispatcher created after a destroy.
     */
    private static long lastActivityTime = 0;
    private DispatchHandler handler;
    private Looper looper;

    private class LogMessage {
        public String tag;
        public LogEvent event;
    }

    private AsyncLogDispatcher() {
        HandlerThread thread = new HandlerThread(appName, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        handler = new DispatchHandler(looper);
        // Starts the idle-check cycle, in which each check schedules the next unless it destroys.
        handler.sendEmptyMessageDelayed(IDLE_CHECK_MSG_ID, IDLE_CHECK_INTERVAL);
    }

    public static synchronized AsyncLogDispatcher getInstance() {
        if (instance == null) {
            instance = new AsyncLogDispatcher();
        }
        return instance;
    }

    public void enqueue(String tag, LogEvent logEvent) {
        LogMessage msg = new LogMessage();
        msg.tag = tag;
        msg.event = logEvent;
        synchronized (AsyncLogDispatcher.class) {
            // The handler is null once destroy has run on this dispatcher, so the event is sent
            // through a fresh instance instead.
            if (handler == null) {
                getInstance().enqueue(tag, logEvent);
                return;
            }
            Message message = handler.obtainMessage(100);
            message.obj = msg;
            message.sendToTarget();
        }
    }

    private void checkIdle() {
        if (lastActivityTime == 0) {
            handler.sendEmptyMessageDelayed(IDLE_CHECK_MSG_ID, IDLE_CHECK_INTERVAL);
        } else if (System.currentTimeMillis() - lastActivityTime > IDLE_DESTROY_TIME && instance != null) {
            instance.destroy();
        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(IDLE_CHECK_MSG_ID, IDLE_CHECK_INTERVAL);
            }
            InternalLog.debug("check log thread IDLE");
        }
    }

    private class DispatchHandler extends Handler {
        public DispatchHandler (Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    LogMessage msgData = (LogMessage)msg.obj;
                    if (msgData == null) break;
                    // Events with an empty tag, or with a tag not in the registry, are dropped and
                    // do not refresh the activity time.
                    if (TextUtils.isEmpty(msgData.tag)) break;
                    LogAppender logAppender = AppenderRegistry.getAppender(msgData.tag);
                    if (logAppender == null) break;
                    logAppender.append(msgData.event);
                    lastActivityTime = System.currentTimeMillis();
                    break;
                case IDLE_CHECK_MSG_ID:
                    checkIdle();
                    break;
            }
        }
    }

    private void destroy() {
        // Flushing happens on the dispatcher thread before the lock is taken.
        LoggerFactory.flushAll();
        synchronized (AsyncLogDispatcher.class) {
            // Log messages still queued postpone teardown by another 30 seconds, so quitting the
            // looper cannot discard them.
            if (handler.hasMessages(100)) {
                handler.sendEmptyMessageDelayed(IDLE_CHECK_MSG_ID, IDLE_CHECK_INTERVAL);
                return;
            }
            looper.quit();
            // Clearing both references makes later enqueue calls on this object, and getInstance,
            // build a new dispatcher.
            handler = null;
            instance = null;
        }
        android.util.Log.d(appName, "log thread destroyed");
    }
}
