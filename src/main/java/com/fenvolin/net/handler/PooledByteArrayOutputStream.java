/*
 * A ByteArrayOutputStream that borrows its backing arrays from a ByteArrayPool and hands them
 * back, instead of leaving them to garbage collection. The constructor borrows at least 256 bytes,
 * each write first grows the array through the pool, and close returns the current array.
 */
package com.fenvolin.net.handler;

import com.fenvolin.lib.analysis.response.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;
    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        buf = pool.getBuffer(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuffer(buf);
    }

    /**
     * Requests double the needed size: count 300 plus len 100 on a 256-byte array asks the pool
     * for 800 bytes, copies the 300 used bytes and returns the old array.
     */
    private void ensureCapacity(int newlength) {
        if (count + newlength > buf.length) {
            byte[] newbuf = pool.getBuffer((count + newlength) * 2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            pool.returnBuffer(buf);
            buf = newbuf;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
