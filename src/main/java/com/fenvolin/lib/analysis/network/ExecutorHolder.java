/*
 * Creates two static executors once, when the class loads. The IO executor takes its sizes,
 * bounded priority queue and named background threads from ThreadPools. The compute executor runs
 * four threads over a priority queue with initial capacity 60 and the default thread factory. Both
 * use DiscardOldestPolicy on rejection.
 */
package com.fenvolin.lib.analysis.network;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ExecutorHolder {
	public static ExecutorService ioExecutor;
	public static ExecutorService computeExecutor;

	static {
		// 注：可以针对IO和计算密集型的不同，而配置不同数成的线程和任务队列
		BlockingQueue<Runnable> workQueue = ThreadPools
				.createWorkQueue(ThreadPools.PoolType.IO_BUSY);
		// DiscardOldestPolicy polls the queue head, which in a priority queue is the first element
		// in comparator order, then retries the new task.
		ioExecutor = new ThreadPoolExecutor(ThreadPools
				.getCorePoolSize(ThreadPools.PoolType.IO_BUSY), ThreadPools
				.getMaxPoolSize(ThreadPools.PoolType.IO_BUSY), 10,
				TimeUnit.SECONDS, workQueue, ThreadPools
						.createThreadFactory(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		// Core and max are both 4, and the queue has no size limit, so this pool does not grow
		// past four threads.
		computeExecutor = new ThreadPoolExecutor(4, 4, 10, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(60,
						new ThreadPools.TaskPriorityComparator<Runnable>()),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}
}
