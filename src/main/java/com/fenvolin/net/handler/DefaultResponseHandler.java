/*
 * Reads an HTTP response stream into a byte array, reporting percentage progress and stopping once
 * the request entity reports cancellation. The bytes are then passed through prepareResponseData,
 * which a subclass can override to transform them before they are returned. Along the way
 * parseResponse records the response length and the time spent in prepareResponseData as monitor
 * parameters on the request. It also tracks an event when the declared length is large. The
 * callback methods are all empty, so a subclass overrides only those it needs.
 */
package com.fenvolin.net.handler;

import android.os.SystemClock;

import com.fenvolin.lib.analysis.response.ByteArrayPool;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.fenvolin.net.RequestEntity;
import com.fenvolin.net.exception.NetException;
import com.fenvolin.net.request.IRequest;
import com.qualator.framework.annotation.Export;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 默认的实现，结果返回的类型是byte[]
 *
 */
@Export
public class DefaultResponseHandler extends IResponseHandler<byte[]> {

    protected static Logger2 logger = Logger2.getLoggerForName("kdnet");
    
	/**
	 * Size given to the new ByteArrayPool that every parseResponse call creates.
	 */
	protected static int DEFAULT_POOL_SIZE = 4096;
    
    @Override
    public void onStart() { }

    @Override
    public void onProgress(int percent) { }

    @Override
    public void onSuccess(IRequest request, int statusCode, Header[] headers, byte[] response) { }

    @Override
    public void onFailure(IRequest request, int statusCode, Header[] headers, byte[] errorResponse, Throwable t) { }


    @Override
    public void onFinish() { }

    @Override
    public void onCancel() { }
    
    @Override
    public void onRetry(NetException e) { }

    /**
     * Called after the body has been fully read, and its result is what parseResponse returns. The
     * default hands the bytes back unchanged, and the time it takes is recorded as dealwith_time.
     */
    public byte[] prepareResponseData(IRequest request, Header[] headers, byte[] responseBody) throws Exception {
    	return responseBody;
    }
    
    @Override
    public byte[] parseResponse(IRequest request, Header[] headers, InputStream is,
    		int contentLength, RequestEntity entity) throws Exception {
    	ByteArrayPool byteArrayPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
        PooledByteArrayOutputStream byteArrayOutputStream = new PooledByteArrayOutputStream(byteArrayPool, contentLength);
        byte[] tmp = null;
        try {
        	if (is == null){
        		throw new IOException("obtain nothing，something is wrong");
        	}
            tmp = byteArrayPool.getBuffer(1024);
            int count, total = 0;
            // Reading ends at end of stream or as soon as the entity reports cancellation. A null
            // entity is never treated as cancelled.
            while ((count = is.read(tmp)) != -1 && !(entity != null && entity.isCancelled())) {
                byteArrayOutputStream.write(tmp, 0, count);
                total += count;
                if (entity != null && !entity.isCancelled()){
                	// Progress is total*100/contentLength computed in long arithmetic, so large
                	// bodies do not overflow int. For example, 250 of 1000 bytes gives 25, and a
                	// zero or unknown length always reports 100.
                	publishProgress(contentLength <= 0 ? 100:(int) (total*100L/contentLength));	
                }
            }

            // A cancelled read returns null rather than the partial body, and prepareResponseData
            // is not called.
            if (entity != null && entity.isCancelled()){
            	return null;
            }
            
            byte[] result = byteArrayOutputStream.toByteArray();
			if (result != null) {
				request.putMonitorParams("response_length", result.length+"");

				// The check uses the declared contentLength, not the number of bytes actually
				// read.
				if (contentLength > 500000) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("url", request.getUrl() + "-[size:" + contentLength + "]");
					AppMonitorAgaent.trackEvent("response_tooLarge", map, true);
				}
			}
			long beginTime = SystemClock.uptimeMillis();
			byte[] mresult = prepareResponseData(request, headers, result);
			request.putMonitorParams("dealwith_time", (SystemClock.uptimeMillis() - beginTime)+"");
			return mresult;
        } catch (OutOfMemoryError e) {
            System.gc();
            throw new IOException("HTTP entity too large to be buffered in memory");
        } finally {
        	// Runs on every exit, including the throw for a null stream and the early return after
        	// cancellation.
        	byteArrayPool.returnBuffer(tmp);
            byteArrayOutputStream.close();
        }
     
    }
}
