/*
 * Describes one HTTP request: its address, method, headers, form body, timeout, retry state and a
 * cache key. The constructor fixes the id, builds a RetryPolicy from getTimeout, may set a
 * context-based override address, and computes the key; each addBodyParams call with pairs
 * recomputes it. The key is an MD5 of the built address plus the body pairs and drives equals and
 * hashCode, so two requests to the same address with the same pairs compare equal. getEntity turns
 * the body map into UTF-8 form bytes, while method 0 also puts the pairs into the query string.
 */
package com.fenvolin.lib.analysis.codec;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.network.ContextKeys;
import com.fenvolin.lib.analysis.network.RetryListener;
import com.fenvolin.lib.analysis.network.RetryPolicy;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 请求相关数据设置
 */
public class BaseRequest implements Request2 {
	
	protected static final Logger2 LOGGER = Logger2.getLogger("analysis_net");
	
	// 生成递增ID
    private static AtomicInteger idCounter = new AtomicInteger(0);
    
    // 请求ID
	private int requestId = idCounter.incrementAndGet();
	
	// 请求方法
	private int method;

	// 请求路由
	private String url;
	
	// 头部参数
	private Map<String, String> headers;

	// 头部参数
	private Map<String, String> pendingHeaders = new HashMap<String, String>();
	
	// 重试次数
	private int retryCount;
	
	// 重试机制
	private RetryListener handler;
	
	// 唯一值
	private String key;
	
	private String customUrl;
	
	// 正文参数
	private Map<String, String> bodyParams;
	
	/**
	 * getTimeout and buildUrl are public and may be overridden, and both run from this constructor
	 * before any subclass field is assigned.
	 */
	public BaseRequest(Context context, int method, String url) {
		this.method = method;
		this.url = url;
		handler = new RetryPolicy(getTimeout());
		if(context!=null){
		// With a non-null context, getUrl returns this value instead of the built address.
		setCustomUrl(ContextKeys.buildContextKey(context));
		}
		// 初始化context
		StatisticsUtils.initContext(context);
		
		// Runs before any body pair exists, so the first key covers the address only.
		computeKey();
	}

	public BaseRequest(Context context, String url) {
		// Method 0 is the one buildUrl treats as carrying its pairs in the query string.
		this(context, 0, url);
	}

	@Override
	public String buildUrl() {
		String httpUrl = null;
		// A null or empty url makes the result null.
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http")) {
				// 相对地址时补上http://
				httpUrl = "http://" + url;
			}
			if (getMethod() == 0) {
				// 添加参数
				httpUrl = appendQuery();
			}
			if (TextUtils.isEmpty(httpUrl)) {
				httpUrl = url;
			}
		}
		return httpUrl;
	}

	/**
	 * 请求方法
	 */
	@Override
	public int getMethod() {
		return method;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * 正文内容
	 */
	public Map<String, String> getBodyParams() {
		return bodyParams;
	}

	/**
	 * 添加正文
	 * @param postParams
	 */
	public void addBodyParams(Map<String, String> postParams) {
		if (bodyParams == null) {
			// An IdentityHashMap compares keys by reference, so the same name added twice as two
			// distinct String objects keeps both entries.
			bodyParams = new IdentityHashMap<String, String>();
		}
		if (postParams == null || postParams.size() == 0) {
			// A null or empty map still leaves an empty body map behind, but the key is not
			// recomputed.
			return;
		}
		bodyParams.putAll(postParams);
		// Keeps getKey, equals and hashCode in step with the new pairs.
		computeKey();
	}
	
	/**
	 * 添加头文件
	 * @param name
	 * @param value
	 */
	public void addHeader(String name, String value) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		// A later call with the same name replaces the earlier value.
		headers.put(name, value);
	}
	
	@Override
	public HttpEntity getEntity() {
		HttpEntity entity = null;
		Map<String, String> params = getBodyParams();
		 // With no pairs there is no entity, which also keeps encodeParams from ever seeing an
		 // empty map.
		 if (params != null && params.size() > 0) {
	            entity = new ByteArrayEntity(encodeParams(params, getCharset()));
		 }
		 return entity;
	}
	
	public String getCharset() {
        return "UTF-8";
    }

	@Override
	public String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }
	
	@Override
	public RetryListener getHandler() {
        return handler;
    }
	
	/**
	 * 组装传递参数
	 * @param params
	 * @param paramsEncoding
	 */
	public byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
		// Entries with a null key are skipped and null or empty values become empty strings; for
		// example {a:"1 2", b:null} gives "a=1+2&b=", in the map's iteration order.
		StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
            	if (entry.getKey() != null) {
                    String val = entry.getValue();
                    if (TextUtils.isEmpty(val))
                    	val = "";
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(val, paramsEncoding));
                    encodedParams.append('&');            		
            	}
            }
            
            // Cuts off the trailing '&' left by the last pair.
            return encodedParams.toString().substring(0, encodedParams.length() - 1).getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // Rethrows as unchecked, so callers such as getEntity need no throws clause.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
	}
	
	/**
	 * 默认请求超时为15S
	 */
	@Override
	public int getTimeout() {
		return 15 * 1000;
	}
	
	@Override
	public final int getRequestId() {
		return requestId;
	}
	
	@Override
	public final String getUrl() {
			return customUrl == null ? buildUrl() : customUrl;
	}
	
	private void setCustomUrl(String key){
		customUrl=key;
	}
	
	/**
	 * 当前请求第几次重试
	 */
	@Override
	public int getRetryCount() {
		return retryCount;
	}
	
	/**
	 * 设置重试次数
	 */
	@Override
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if (!(obj instanceof BaseRequest)) {
			equal = false;
		} else {
			BaseRequest other = (BaseRequest) obj;
			// Two requests are equal exactly when their keys match, whatever their method or
			// headers.
			equal = this.getKey().equals(other.getKey());
		}
		return equal;
	}

	@Override
	public int hashCode() {
		String k = getKey();
		return k == null ? 0 : k.hashCode();
	}

	/**
	 * 网络请求缓冲相关
	 */
	@Override
	public String getKey() {
		// Falls back to the built address when no key has been computed.
		return TextUtils.isEmpty(key) ? buildUrl() : key;
	}

	private void computeKey() {
		StringBuffer buff = new StringBuffer();
		if (!TextUtils.isEmpty(buildUrl()))
			buff.append(buildUrl());
		Map<String, String> params = this.bodyParams;
		if (params != null) {
			Iterator<Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next().getKey();
				String value = params.get(key);
				buff.append(key + ":" + value);
			}
		}
		key = DigestCompressor.md5(buff.toString());
	}

	/*
	 * 添加参数
	 */
	private String appendQuery() {
		String string = "";
		String query = "";
		Map<String, String> params = getBodyParams();
		if (params != null && params.size() != 0) {
			for (String key : params.keySet()) {
				String value = params.get(key);
				if (!TextUtils.isEmpty(value)) {
					string += key + "=" + URLEncoder.encode(value) + "&";
				}
			}
			if (!TextUtils.isEmpty(string)) {
				query = string.substring(0, string.length() - 1);
			}
			// Uses '&' when the url already has a '?' past its first character, else '?'; for
			// example "h/p?q=1" with {a:"b c"} gives "h/p?q=1&a=b+c". Values go through the
			// one-argument URLEncoder with the platform default charset, keys are not encoded, and
			// empty values are dropped.
			return url + (url.indexOf("?") > 0 ? "&" : "?") + query;
		}
		return url;
	}
}
