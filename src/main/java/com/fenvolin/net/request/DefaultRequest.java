/*
 * Base request that holds method, URL, headers and form parameters and turns them into what the
 * HTTP layer reads. getUrl adds a scheme and, for method 0, a query string, while getBody
 * URL-encodes the parameters into a form body. Each request gets a sequence number from a static
 * counter and an MD5 unique code over URL and parameters, which equals compares. The code is
 * refreshed when the URL or parameters change, and the tag comes from the context, falling back to
 * the URL.
 */
package com.fenvolin.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.net.DefaultRetryPolicy;
import com.fenvolin.net.IRetryPolicy;
import com.fenvolin.net.NetContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class DefaultRequest implements IRequest {
    protected static Logger2 logger = NetworkUtil.getLogger();
    private static final int DEFAULT_TIMEOUT_MS = 15 * 1000;
    /**
     * getUrl treats 0 as a query-string request; AbsEncryptRequest defaults to 1.
     */
    private int mMethod;
    private String mUrl;
    private Map<String, String> mHeaders;
    private Map<String, String> mParams;
    private IRetryPolicy mRetryPolicy;
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    /**
     * Shared by all instances; each new request takes the next value, starting at 1.
     */
    private static AtomicInteger mSequenceGenerator = new AtomicInteger(0);
    private int mSequence  = mSequenceGenerator.incrementAndGet();
    private Map<String, String> mMonitorParams = new HashMap<String, String>();
    private String mTag;
    private int mPrior;
    private String mUniqueCode;
    private boolean mIsBackgroudRequest = false;//is background request

    /**
     * getTimeout, and through updateUniqueCode also getUrl, run here, so subclass overrides of
     * them execute before subclass fields are set.
     */
    public DefaultRequest(Context context, int method, String url) {
        this.mMethod = method;
        this.mUrl = url;
        mRetryPolicy = new DefaultRetryPolicy(getTimeout());
        if (context != null) {
            setTag(NetContext.getContextTag(context));
        }
        NetContext.init(context);
        updateUniqueCode();
    }

    public DefaultRequest(Context context, String url) {
        this(context, 0, url);
    }

    @Override
    public String getUrl() {
        String url = null;
        if (!TextUtils.isEmpty(mUrl)) {
            if (!mUrl.startsWith("http")) {
                url = "http://" + mUrl;
            }
            if (getMethod() == 0) {
                String withParams = createUrlWithParams();
                // When a scheme was prepended, it is added again to the query form, since
                // createUrlWithParams starts from the raw mUrl.
                url = url == null ? withParams : "http://" + withParams;
            }
            url = TextUtils.isEmpty(url) ? mUrl : url;
        }
        return url;
    }

    public void setUrl(String url) {
        this.mUrl = url;
        updateUniqueCode();
    }

    @Override
    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        this.mMethod = method;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Identity-keyed map: keys are compared by reference, so adding an equal but distinct key
     * string keeps both entries.
     */
    public void addParam(String name, String value) {
        if (mParams == null) {
            mParams = new IdentityHashMap<String, String>();
        }
        mParams.put(name, value);
        updateUniqueCode();
    }

    public void addParams(Map<String, String> params) {
        if (mParams == null) {
            mParams = new IdentityHashMap<String, String>();
        }
        if (params == null || params.size() == 0)
            return;
        mParams.putAll(params);
        updateUniqueCode();
    }

    public void addHeaders(Map<String, String> headers) {
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }
        if (headers == null || headers.size() == 0)
            return;
        mHeaders.putAll(headers);
    }

    public void addHeader(String name, String value) {
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }
        mHeaders.put(name, value);
    }

    /**
     * Returns null when there are no parameters, so requests without params send no body.
     */
    @Override
    public HttpEntity getBody() {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return new ByteArrayEntity(encodeParameters(params, getParamsEncoding()));
        }
        return null;
    }

    public String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    public IRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void setRetryPolicy(IRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    /**
     * Null keys are skipped, and empty or null values are sent as empty: {a:"1", b:null} gives
     * "a=1&b=" in map order. The final substring drops the trailing &.
     */
    public byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                    encodedParams.append('=');
                    encodedParams.append(URLEncoder.encode(value, paramsEncoding));
                    encodedParams.append('&');
                }
            }
            return encodedParams.toString().substring(0, encodedParams.length() - 1).getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    public void setIsBackgroudRequest(boolean isBackGroud) {
        this.mIsBackgroudRequest = isBackGroud;
    }

    @Override
    public boolean isBackgroudRequest() {
        return mIsBackgroudRequest;
    }

    @Override
    public int getTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    @Override
    public final int getSequence() {
        return mSequence;
    }

    /**
     * The tag is set only from a non-null constructor context; otherwise the current URL serves as
     * tag.
     */
    @Override
    public final String getTag() {
        return mTag == null ? getUrl() : mTag;
    }

    private void setTag(String tag){
        this.mTag = tag;
    }

    @Override
    public int getPrior() {
        return mPrior;
    }

    @Override
    public void setPrior(int priority) {
        this.mPrior = priority;
    }

    /**
     * Two requests are equal when their unique codes match, so URL and parameters decide, not
     * method or headers.
     */
    @Override
    public boolean equals(Object object) {
        if ((object instanceof DefaultRequest)) {
            DefaultRequest request = (DefaultRequest) object;
            return getUniqueCode().equals(request.getUniqueCode());
        }
        return false;
    }

    @Override
    public String getUniqueCode() {
        return TextUtils.isEmpty(mUniqueCode) ? getUrl() : mUniqueCode;
    }

    @Override
    public void putMonitorParams(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.mMonitorParams.put(key, value);
        }
    }

    @Override
    public String getMonitorParams(String key) {
        return mMonitorParams.get(key);
    }

    private void updateUniqueCode() {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(getUrl())) {
            buffer.append(getUrl());
        }
        if (mParams != null) {
            Set<Map.Entry<String, String>> entrys = mParams.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String key = entry.getKey();
                String value = mParams.get(key);
                buffer.append(key + ":" + value);
            }
        }
        mUniqueCode = CodecUtil.md5Hex(buffer.toString());
    }

    /**
     * Unlike the form body, entries with empty values are left out, and a URL that already has ?
     * gets & instead: "a.com/p?x=1" with {q:"a b"} gives "a.com/p?x=1&q=a+b".
     */
    private String createUrlWithParams() {
        String url = mUrl;
        Map<String, String> params = getParams();
        if(params != null && params.size()!= 0){
            Iterator<String> iterator = params.keySet().iterator();
            String paramString = "";
            while (iterator.hasNext()) {
                String name = iterator.next();
                String value = params.get(name);
                if (!TextUtils.isEmpty(value)) {
                    paramString += name + "=" + URLEncoder.encode(value) + "&";
                }
            }
            if (!TextUtils.isEmpty(paramString)) {
                paramString = paramString.substring(0, paramString.length() - 1);
            }
            url = mUrl + (mUrl.indexOf("?") > 0 ? "&" : "?") + paramString;
        }
        return url;
    }
}
