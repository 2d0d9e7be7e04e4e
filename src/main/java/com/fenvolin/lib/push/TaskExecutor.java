package com.fenvolin.lib.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread, so token reports, tag fetches and messages are handled in order.
 */
class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static void execute(Runnable task) {
        executor.execute(task);
    }
}
