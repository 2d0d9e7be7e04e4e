package com.fenvolin.lib.analysis.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Size-capped pool of reusable buffers. Every method is synchronized, so one instance can be
 * shared across threads.
 */
public class ByteArrayPool {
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
			// Cannot overflow, because array lengths are never negative.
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
	 * 
	 * @param length
	 *            required buffer length.
	 * @return A buffer whose is same size of given or longer than given.
	 */
	public synchronized byte[] getBuffer(int length) {
		// buffersBySize is kept in ascending order, so the first fit is the smallest buffer that
		// is large enough.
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
	 *
	 * @param buf
	 *            The buffer to return to the pool.
	 */
	public synchronized void returnBuffer(byte[] buf) {
		// Buffers larger than the whole pool limit are dropped rather than kept.
		if (buf == null || buf.length > maxSize) {
			return;
		}
		buffersInOrder.add(buf);
		// Insert point that keeps buffersBySize sorted; an equal size may land at any matching
		// index.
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
			// Evicts the least recently returned buffer first.
			byte[] buf = buffersInOrder.remove(0);
			buffersBySize.remove(buf);
			currentSize -= buf.length;
		}
	}
}
