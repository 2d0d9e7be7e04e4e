/*
 * Creates two shared pools when the class is first used: ioExecutor, sized and queued by
 * ThreadPoolConfig, and priorityExecutor, with four fixed threads taking work from a
 * PriorityBlockingQueue ordered by HttpTaskComparator.
 */
package com.fenvolin.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ThreadPools {
    public static ExecutorService ioExecutor = null;
    public static ExecutorService priorityExecutor = null;

    static {
        BlockingQueue<Runnable> ioQueue = ThreadPoolConfig.createTaskQueue(ThreadPoolConfig.ThreadPoolType.IO_BUSY);
        ioExecutor = new ThreadPoolExecutor(ThreadPoolConfig.getBaseThreadCount(ThreadPoolConfig.ThreadPoolType.IO_BUSY),
                ThreadPoolConfig.getMaxThreadCount(ThreadPoolConfig.ThreadPoolType.IO_BUSY),
                10,
                TimeUnit.SECONDS,
                ioQueue,
                ThreadPoolConfig.createThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());

        // The 60 is only the queue's initial capacity; a PriorityBlockingQueue grows without
        // bound, so this pool does not reject submissions while it runs.
        priorityExecutor = new ThreadPoolExecutor(4, 4,
                10,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(60, new ThreadPoolConfig.HttpTaskComparator()),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }
}
