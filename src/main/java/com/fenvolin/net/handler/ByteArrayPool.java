package com.fenvolin.net.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Size-capped pool of reusable buffers. Every method is synchronized, so one instance can be
 * shared across threads.
 */
class ByteArrayPool {
	/** The buffer pool, arranged both by last use and by buffer size */
	private List<byte[]> buffersInOrder;
	private List<byte[]> buffersBySize;

	/** The total size of the buffers in the pool */
	private int currentSize;

	/**
	 * The maximum size of the pool. Buffers are discarded if the pool exceeds
	 * this size
	 */
	private final int maxSize;

	/** Compares buffers by size */
	protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
		@Override
		public int compare(byte[] lhs, byte[] rhs) {
			return lhs.length - rhs.length;
		}
	};

	public ByteArrayPool(int sizeLimit) {
		buffersInOrder = new LinkedList<byte[]>();
		buffersBySize = new ArrayList<byte[]>(64);
		currentSize = 0;
		maxSize = sizeLimit;
	}

	/**
	 * Takes a buffer out of the pool, or allocates a new one if none fits.
	 */
	public synchronized byte[] getBuf(int length) {
		for (int i = 0; i < buffersBySize.size(); i++) {
			byte[] buf = buffersBySize.get(i);
			if (buf.length >= length) {
				currentSize -= buf.length;
				buffersBySize.remove(i);
				buffersInOrder.remove(buf);
				return buf;
			}
		}
		return new byte[length];
	}

	/**
	 * Returns a buffer to the pool, throwing away old buffers if the pool would
	 * exceed its allotted size.
	 */
	public synchronized void returnBuf(byte[] buf) {
		if (buf == null || buf.length > maxSize) {
			return;
		}
		buffersInOrder.add(buf);
		int pos = Collections.binarySearch(buffersBySize, buf, SIZE_COMPARATOR);
		if (pos < 0) {
			pos = -pos - 1;
		}
		buffersBySize.add(pos, buf);
		currentSize += buf.length;
		trimToSize();
	}

	/**
	 * Removes buffers from the pool until it is under its size limit.
	 */
	private synchronized void trimToSize() {
		while (currentSize > maxSize) {
			byte[] buf = buffersInOrder.remove(0);
			buffersBySize.remove(buf);
			currentSize -= buf.length;
		}
	}
}
