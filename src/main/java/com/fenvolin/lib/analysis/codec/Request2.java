/*
 * Contract the network layer reads a request through: address, method, headers, entity and content
 * type, timeout, retry handler and count, id, and the key used for caching and equality.
 */
package com.fenvolin.lib.analysis.codec;

import com.fenvolin.lib.analysis.network.RetryListener;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 请求相关信息
 */
public interface Request2 {
	public void setRetryCount(int maxRetryCount);
	
	public Map<String, String> getHeaders();
	
	public String buildUrl();
	
	public int getMethod();
	
	public HttpEntity getEntity();
	
	public String getContentType();
	
    public RetryListener getHandler();
    
	public int getTimeout();
	
	public int getRequestId();
	
	public String getUrl();
	
	public int getRetryCount();
	
	public String getKey();
}
