/*
 * A PriorityBlockingQueue that orders elements with the given comparator, but whose offer returns
 * false instead of inserting once size has reached the constructor's capacity. offer holds a
 * ReentrantLock around the size check and the insert, so two concurrent offers cannot both pass
 * the check for the last free slot.
 */
package com.fenvolin.net;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class BoundedPriorityBlockingQueue<E> extends PriorityBlockingQueue<E> {
	private volatile int capacity;
	private ReentrantLock boundLock;
	public BoundedPriorityBlockingQueue(int capacity, Comparator<? super E> comparator) {
		super(capacity, comparator);
		this.capacity = capacity;
		this.boundLock = new ReentrantLock();
	}
    @Override
    public boolean offer(E e) {
    	try {
    		if (this.boundLock != null) {
    			this.boundLock.lock();
    		}
    		if(this.size() >= capacity) {
                return false;
            } else
                return super.offer(e);
    	} finally {
			if (this.boundLock != null) {
				this.boundLock.unlock();
			}
		}
    }
    

	@Override
	public boolean add(E e) {
		return super.add(e);
	}
	
	@Override
	public int remainingCapacity() {
		// Computed from this queue's own bound rather than the unbounded value the parent class
		// reports.
		return capacity - size();
	}
}
