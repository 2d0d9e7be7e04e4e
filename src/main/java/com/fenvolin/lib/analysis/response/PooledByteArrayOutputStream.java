/*
 * A ByteArrayOutputStream whose backing arrays are borrowed from and returned to a ByteArrayPool,
 * growing through the pool instead of by plain allocation.
 */
package com.fenvolin.lib.analysis.response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 用来从缓存池中获取数据
 */
class PooledByteArrayOutputStream extends ByteArrayOutputStream{
	private final ByteArrayPool pool;
	
	/**
	 * 初始化大小
	 */
	public PooledByteArrayOutputStream(final ByteArrayPool pool,final int size){
		this.pool=pool;
		// At least 256 bytes are requested, even for a smaller or zero size.
		this.buf=this.pool.getBuffer(Math.max(size,256));
	}

	@Override
	public void close() throws IOException {	
		pool.returnBuffer(buf);
		// buf is null afterwards, so the stream must not be written to or read after close.
		buf=null;
		super.close();
	}

	@Override
	public void finalize(){
		pool.returnBuffer(buf);
	}
	
	/**
	 * 扩容
	 */
	private void ensureCapacity(final int cap){
		if(this.count+cap>buf.length){
			// Asks for twice the needed size: 250 bytes held in a 256-byte buffer plus a 10-byte
			// write asks the pool for 520; the old array is copied and then returned to the pool.
			byte []newbuf=pool.getBuffer((this.count+cap)*2);
			System.arraycopy(this.buf,0,newbuf,0,this.count);
			pool.returnBuffer(this.buf);
			this.buf=newbuf;
		}
	}
	
	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		// Growing first leaves the superclass write no reason to allocate its own array.
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}
	
	@Override
	public synchronized void write(int oneByte) {
		ensureCapacity(1);
		super.write(oneByte);
	}
}
