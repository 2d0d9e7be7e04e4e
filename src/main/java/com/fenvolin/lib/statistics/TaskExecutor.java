/*
 * Runs submitted tasks on one background thread, one at a time, in the order they were submitted.
 */
package com.fenvolin.lib.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static ExecutorService executor;

    static {
        executor = Executors.newSingleThreadExecutor();
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
