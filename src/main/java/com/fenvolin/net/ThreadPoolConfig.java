/*
 * Derives thread-pool sizes from the CPU count for an I/O-heavy or a compute-heavy pool, builds
 * the matching task queue and supplies its threads. The queue is a BoundedPriorityBlockingQueue
 * ordered by HttpTaskComparator, so HttpRequestTask items are taken by priority and then by
 * sequence. For the I/O pool the queue is bounded at a sixth of that pool's maximum thread count.
 * Threads come from a factory that numbers their names and drops each to background priority when
 * it starts.
 */
package com.fenvolin.net;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池配置类
 */
class ThreadPoolConfig {

     /**
     *
     * @param type 线程池类型
     * @return 线程池的初始大小
     */
    public static int getBaseThreadCount(ThreadPoolType type){

        int threadsBase = 0;
        int cpuNum = Runtime.getRuntime().availableProcessors();//可用cpu的个数
        // A single reported processor is treated as two, so the I/O base is never below 6 and the
        // compute base never below 3.
        if(cpuNum<=1){//因为有可能只有1个cpu
            cpuNum = 2;
        }
        switch (type){
            case IO_BUSY:
                //IO密集型 为CPU个数的3倍
                threadsBase = cpuNum * 3;
                break;
            case COMPUTE_BUSY:
                //计算密集型 为CPU个数+1
                threadsBase = cpuNum + 1;
                break;
        }
        return threadsBase;
    }

    /**
     * @param type 线程池类型
     * @return 线程池的最大数目
     */
    public static int getMaxThreadCount(ThreadPoolType type){
        int threadsMax = 0;
        int cpuNum = Runtime.getRuntime().availableProcessors();//可用cpu的个数
        int base = getBaseThreadCount(type);
        switch (type){
            case IO_BUSY:
                //IO密集型 cpu不超过2个时为初始大小的3倍，否则为2倍
                threadsMax = cpuNum <= 2 ? base * 3 : base * 2;
                break;
            case COMPUTE_BUSY:
                //计算密集型 与初始大小相同
                threadsMax = base;
                break;
        }
        return threadsMax;
    }

    /**
     * @param type 线程池类型
     * @return 创建线程池的任务队列
     */
    public static <E> BlockingQueue<E> createTaskQueue(ThreadPoolType type){
        int maxThreads = getMaxThreadCount(type);
        int capacity = 0;
        switch (type){
            case IO_BUSY:
                // Integer division: a maximum of 24 threads gives a bound of 4, and 18 gives 3.
                capacity = maxThreads / 6;
                break;
            case COMPUTE_BUSY:
                // The compute queue is given no practical bound.
                capacity = Integer.MAX_VALUE;
                break;
        }
       return new BoundedPriorityBlockingQueue<E>(capacity, new HttpTaskComparator<E>());
    }

    /**
     * @return 创建任务线程的工厂
     */
    public static ThreadFactory createThreadFactory(){
        return new BusinessThreadFactory();
    }

    /*
    * 定义线程池的线程类型
    * */
    enum ThreadPoolType{
        /**
         * IO密集型
         * */
        IO_BUSY,

        /**
         * 计算密集型
         * */
        COMPUTE_BUSY;
    }
    //线程工厂
    private static class BusinessThreadFactory implements ThreadFactory {
        /**
         * Names run business_thread1, business_thread2 and so on, from a counter that starts at 1
         * and is shared by every thread this factory makes.
         */
        private final String threadNamePrefix = "business_thread";

        // AtomicInteger，一个提供原子操作的Integer类，通过线程安全的方式操作加减
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final ThreadGroup threadGroup;

        private BusinessThreadFactory() {
            // Threads join the group of whichever thread constructed the factory.
            threadGroup = Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread newThread = new BusinessBackgroundThread(threadGroup, r, threadNamePrefix + threadNumber.getAndIncrement());
            // A new Thread copies the daemon flag of the creating thread, so this forces a user
            // thread whichever thread calls newThread.
            if (newThread.isDaemon()) {
                // 设置为用户线程
                newThread.setDaemon(false);
            }
            return newThread;
        }

        private static class BusinessBackgroundThread extends Thread {

            public BusinessBackgroundThread(ThreadGroup group, Runnable target, String name) {
                super(group,target, name);
            }

            @Override
            public void run() {
                // setThreadPriority without a thread id applies to the calling thread, so it runs
                // here on the new thread before the task starts.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                super.run();
            }
        }
    }
    /**
     * @param <T> 表示一个比较器的比较对象，可以是任意类型。
     * 这里同时是HttpRequestTask类型，执行任务比较
     * 1）根据各类请求之间的优先级，给予高权值；
     * 2）同一优先级的请求之间，产生请求早的给予高权值；
     * */
    public static class HttpTaskComparator<T> implements Comparator<T> {

        /**
         * HttpTaskComparator.compare实现比较逻辑：
         * 1）根据各类请求之间的优先级，给予高权值；
         * 2）同一优先级的请求之间，序号小的请求给予高权值；
         * @param lhs
         * @param rhs
         * @return   负整数，零，正整数，表示前一个参数或者小于，等于或者大于后一个参数。
         */
        @Override
        public int compare(T lhs, T rhs) {
            // A negative result puts lhs nearer the queue head. An HttpRequestTask beats any other
            // element, and two other elements compare equal. Between two tasks the higher getPrior
            // comes first, with ties going to the lower getSequence.
            int i = 0;
            // 判断传参是否为合理的任务类型，如果有其中一个为请求类型HttpRequestTask，此才有效
            if(lhs instanceof HttpRequestTask || rhs instanceof HttpRequestTask) {
                // 如果前一请求为HttpRequestTask类型
                if (lhs instanceof HttpRequestTask && !(rhs instanceof HttpRequestTask)) {
                    // 默认前一请求具有高权值
                    i = -1;
                } else if (rhs instanceof HttpRequestTask && !(lhs instanceof HttpRequestTask)) {
                    // 同理，默认后一请求具有高权值
                    i = 1;
                } else if(lhs instanceof HttpRequestTask && rhs instanceof HttpRequestTask) {
                    // 如果都是HttpRequestTask请求则继续比较优先级，
                    // 强制转为HttpRequestTask类型
                    HttpRequestTask request1 = (HttpRequestTask) lhs;
                    HttpRequestTask request2 = (HttpRequestTask) rhs;
                    // 执行优先级比较
                    i = request2.getRequest().getPrior() - request1.getRequest().getPrior();
                    if(i == 0&&request1.getRequest() != null&&request2.getRequest() != null) {
                        // 如果优先级相同，则比较序号，序号小的优先
                        i = request1.getRequest().getSequence() - request2.getRequest().getSequence();
                    }
                }
            }
            return i;
        }
    }
}
