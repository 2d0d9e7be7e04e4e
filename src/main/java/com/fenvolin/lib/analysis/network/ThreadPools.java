/*
 * Sizing and building blocks for the thread pools. Core and max sizes derive from the CPU count
 * for each pool type. createWorkQueue builds a BoundedPriorityBlockingQueue sized from the max.
 * The comparator puts RequestTasks ahead of other runnables and orders them by retry count, then
 * request id. The thread factory makes non-daemon, background-priority threads named
 * "business_thread" plus a counter.
 */
package com.fenvolin.lib.analysis.network;

import android.os.Process;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class ThreadPools {

	enum PoolType {
		IO_BUSY, COMPUTE_BUSY
	}

	public static int getCorePoolSize(PoolType poolType) {
		int corePoolSize = 0;
		int cpuCount = Runtime.getRuntime().availableProcessors();
		// A single CPU is counted as 2.
		cpuCount = cpuCount <= 1 ? 2 : cpuCount;
		switch (poolType) {
		case IO_BUSY:
			// For example, 4 CPUs give an IO core of 12, and 1 CPU gives 6.
			corePoolSize = 3 * cpuCount;
			break;
		case COMPUTE_BUSY:
			corePoolSize = cpuCount + 1;
			break;
		default:
			break;
		}
		return corePoolSize;
	}

	public static int getMaxPoolSize(PoolType poolType) {
		int maxPoolSize = 0;
		int cpuCount = Runtime.getRuntime().availableProcessors();
		int corePoolSize = getCorePoolSize(poolType);
		switch (poolType) {
		case IO_BUSY:
			// Uses the unadjusted CPU count. 2 CPUs give core 6 and max 18, while 4 CPUs give core
			// 12 and max 24.
			if (cpuCount <= 2) {
				maxPoolSize = corePoolSize * 3;
			} else {
				maxPoolSize = corePoolSize * 2;
			}
			break;
		case COMPUTE_BUSY:
			maxPoolSize = corePoolSize;
			break;
		default:
			break;
		}
		return maxPoolSize;
	}

	/**
	 * 创建一个优先级任务队列
	 * 
	 * @param poolType
	 *            线程池类型
	 * @return 优先级任务队列
	 */
	public static <E> BlockingQueue<E> createWorkQueue(PoolType poolType) {
		int capacity = 0;
		int maxPoolSize = getMaxPoolSize(poolType);
		switch (poolType) {
		case IO_BUSY:
			// For example, max 18 gives capacity 3, max 24 gives 4, and 8 CPUs give max 48 and
			// capacity 8.
			capacity = maxPoolSize / 6;
			break;
		case COMPUTE_BUSY:
			capacity = Integer.MAX_VALUE;
			break;
		default:
			break;
		}
		BoundedPriorityBlockingQueue<E> queue = new BoundedPriorityBlockingQueue<E>(
				capacity, new TaskPriorityComparator<E>());
		return queue;
	}

	public static ThreadFactory createThreadFactory() {
		return new NamedThreadFactory();
	}

	public static class TaskPriorityComparator<T> implements Comparator<T> {
		@Override
		public int compare(T lhs, T rhs) {
			int result = 0;
			// Two non-RequestTask runnables compare as 0.
			if (lhs instanceof RequestTask || rhs instanceof RequestTask) {
				if (lhs instanceof RequestTask && !(rhs instanceof RequestTask)) {
					result = -1;
				} else if (rhs instanceof RequestTask
						&& !(lhs instanceof RequestTask)) {
					result = 1;
				} else {
					if (lhs instanceof RequestTask
							&& rhs instanceof RequestTask) {
						RequestTask<?> lTask = (RequestTask<?>) lhs;
						RequestTask<?> rTask = (RequestTask<?>) rhs;
						// A higher retry count sorts first: lhs 2 and rhs 0 give 0 - 2 = -2, so
						// lhs comes first.
						result = rTask.getRequest().getRetryCount()
								- lTask.getRequest().getRetryCount();
						if (result == 0 && lTask.getRequest() != null
								&& rTask.getRequest() != null) {
							// On equal retry counts, the lower request id comes first: ids 5 and 7
							// give -2.
							result = lTask.getRequest().getRequestId() - rTask.getRequest().getRequestId();
						}
					}
				}
			}
			return result;
		}
	}

	private static class NamedThreadFactory implements ThreadFactory {
		/**
		 * Starts at 1, so the first thread is named "business_thread1".
		 */
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private final ThreadGroup group;

		private NamedThreadFactory() {
			namePrefix = "business_thread";
			// Captures the thread group of the thread that creates the factory.
			group = Thread.currentThread().getThreadGroup();
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new NamedThread(group, r, namePrefix
					+ threadNumber.getAndIncrement());
			// A new thread inherits daemon status from its creator; this forces it to non-daemon.
			if (t.isDaemon()) {
				t.setDaemon(false);
			}
			return t;
		}

		private static class NamedThread extends Thread {
			public NamedThread(ThreadGroup group, Runnable r, String threadName) {
				super(group, r, threadName);
			}

			@Override
			public void run() {
				// Called inside run, so the background priority applies to the pool thread itself.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				super.run();
			}
		}

	}
}
