/*
 * A PriorityBlockingQueue with a fixed upper bound on its element count. offer checks size against
 * capacity and inserts while holding its own lock, so two offers cannot both pass the check for
 * the last free slot. remainingCapacity reports capacity minus the current size.
 */
package com.fenvolin.lib.analysis.network;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 具有最大界限的优先级阻塞队列。当进行添加操作时，判断队列数量是否超过最大界限值，如果超过则丢弃。
 */
@SuppressWarnings("hiding")
public class BoundedPriorityBlockingQueue<E> extends PriorityBlockingQueue<E> {

    // 当前队列能够容纳的数据的最大个数
    private volatile int capacity;

    // 锁
    private ReentrantLock boundLock;

    public BoundedPriorityBlockingQueue(int capacity,
                                        final Comparator<? super E> comparator) {
        // capacity is also the initial array size; PriorityBlockingQueue throws
        // IllegalArgumentException for a value below 1.
        super(capacity, comparator);
        this.capacity = capacity;
        boundLock = new ReentrantLock();
    }

    @Override
    public boolean offer(E e) {
        try {
            if (boundLock != null) {
                boundLock.lock();
            }
            // With capacity 3 and three queued, a fourth offer returns false, which a
            // ThreadPoolExecutor treats as a full queue.
            if (size() >= capacity) {
                return false;
            }
            return super.offer(e);
        } finally {
            if (boundLock != null) {
                boundLock.unlock();
            }
        }
    }

    @Override
    public boolean add(E e) {
        return super.add(e);
    }

    @Override
    public int remainingCapacity() {
        return capacity - size();
    }
}
