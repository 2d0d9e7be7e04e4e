/*
 * Response handler that reads the whole body into a byte array, reports percentage progress and
 * honours cancellation, then passes the bytes through the processBody hook before returning them.
 * The lifecycle callbacks are empty, so subclasses override only the ones they need.
 */
package com.fenvolin.lib.analysis.response;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.network.TaskHandle;
import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.exception.AnalysisException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

/**
 * 对返回数据为字节数组进行的封装处理。
 * 当需要在数据反序列化前加入处理时，继承该类并重写 processBody 方法即可。
 */
public class ByteArrayResponseHandler extends ResponseHandler<byte[]> {
	protected static final Logger2 logger = Logger2.getLogger("analysis_net");
	@Override
	public void onStart() {
		
	}
	@Override
	public void onFinish() {
	}
	@Override
	public void onCancel() {
	}
	@Override
	public void onSuccess(Request2 request,
			int statusCode, Header[] headers, byte[] responseBody) {
	}
	@Override
	public void onFailure(Request2 request,int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}
	@Override
	public void onException(AnalysisException exception) {
	}
	@Override
	public void onProgress(int progress) {
	}

	@Override
	public byte[] parseResponse(Request2 request,
			Header[] headers, InputStream input, int result, TaskHandle handle) throws Exception {
		return readResponse(request, headers, input, result, handle);
	}	
	
	/**
	 * 处理服务端返回的数据，子类实现此方法可以在数据反序列化前加入逻辑处理，例如加解密。
	 */
	public byte[] processBody(Request2 request, Header[] headers, byte[] responseBody) throws Exception{
		return responseBody;
	}
	
	public byte[] readResponse(Request2 request,
			Header[] headers, InputStream input, int result, TaskHandle handle) throws Exception {
        // A fresh pool for each call, capped at 4096 bytes, supplies the 1024-byte read buffer,
        // which finally returns to the pool.
        ByteArrayPool bytePool = new ByteArrayPool(4096);
        PooledByteArrayOutputStream outputByteStream;
        byte[] tmp = null;
        byte[] body = null;
        int readBytes = 0;
        // result is treated as the expected body length; it seeds the output stream and drives
        // progress.
        outputByteStream = new PooledByteArrayOutputStream(bytePool, result);
		try {
			if (input == null) {
				throw new IOException("obtain nothing\uff0csomething is wrong");
			}
			tmp = bytePool.getBuffer(1024);
			int l;
			while ((l = input.read(tmp)) != -1) {
				// Cancellation is checked after each read; if cancelled, the loop stops and body
				// stays null, which is what gets returned.
				if (handle.cancel()) {
					break;
				}
				outputByteStream.write(tmp, 0, l);
				readBytes += l;
				if(!handle.cancel()){
					// When result is 0 or less, progress is 100; otherwise, for example, 512 of
					// 2048 bytes gives 25. The long multiply keeps readBytes * 100 from
					// overflowing an int.
					postProgress(result <= 0 ? 100 : (int) (readBytes * 100L / result));
				}
			}
			if (!handle.cancel()) {
				body = processBody(request, headers, outputByteStream.toByteArray());
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			throw new IOException("HTTP entity too large to be buffered in memory");
		}finally {
            bytePool.returnBuffer(tmp);
            outputByteStream.close();
		}
		return body;
	}

}
