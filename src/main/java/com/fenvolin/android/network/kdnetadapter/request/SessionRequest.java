/*
 * Adds request identity, setup and metrics to MultipartRequest. Params accumulate in an
 * IdentityHashMap, and each applyParams recomputes uniqueCode as a hash of the URL plus every
 * key:value pair; equals and hashCode then compare that code. init fills the shared ConfigProvider
 * context once and sets a base URL for non-Application contexts. Each successful synchronous
 * execute reports duration, size, attempts, cache use and connect time.
 */
package com.fenvolin.android.network.kdnetadapter.request;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.android.network.request.MultipartRequest;
import com.fenvolin.android.network.request.RequestType;
import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.android.network.response.ResponseData;
import com.fenvolin.android.network.kdnetadapter.monitor.ConfigProvider;
import com.fenvolin.android.network.kdnetadapter.monitor.EnvironmentInfo;
import com.fenvolin.android.network.kdnetadapter.monitor.MonitorReporter;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

@RequestType(SessionRequest.class)
public class SessionRequest extends MultipartRequest {

    /**
     * Null until computeUniqueCode runs; getUniqueCode then falls back to the URL.
     */
    private String uniqueCode;
    private String baseUrl;

    @Override
    public MultipartRequest setParams(Map params) {
        return applyParams(params);
    }

    public String getUniqueCode() {
        return TextUtils.isEmpty(uniqueCode) ? getUrl() : uniqueCode;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * A null context falls back to the one already in ConfigProvider, and ConfigProvider is
     * initialized only when it has none yet.
     */
    public SessionRequest init(Context context) {
        if (context == null) {
            context = ConfigProvider.getContext();
        }
        if (context != null && ConfigProvider.getContext() == null) {
            ConfigProvider.init(context);
        }
        // Application contexts leave baseUrl unset.
        if (!(context instanceof Application)) {
            String baseUrl = ConfigProvider.getBaseUrl(context);
            setBaseUrl(baseUrl);
        }
        return this;
    }

    public SessionRequest applyParams(Map<String, String> params) {
        if (this.params == null) {
            // IdentityHashMap matches keys by reference, so two distinct String objects with the
            // same text stay as separate entries, while repeated literal keys such as "kid"
            // replace each other.
            this.params = new IdentityHashMap<String, String>();
        }
        if (null != params && params.size() >= 0) {
            this.params.putAll(params);
        }
        computeUniqueCode();
        return (SessionRequest) super.setParams(this.params);
    }

    @Override
    public ResponseData execute() throws Exception {
        // Reporting runs only after super.execute returns; a thrown exception skips it.
        ResponseData responseData = super.execute();

        // 请求监控上报
        long totalTime = responseData.getDuration();
        long totalSize = responseData.getContentLength();
        int retryCount = responseData.getAttempts();
        boolean isCached = responseData.isFromCache();
        long firstByteCost = responseData.getConnectMillis();
        MonitorReporter.reportNetworkRequest(
                url, totalTime, retryCount, isCached, firstByteCost, totalSize);
        return responseData;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SessionRequest)) {
            return false;
        } else {
            SessionRequest other = (SessionRequest) obj;
            // Two requests are equal when their codes match, so the same URL and param text count
            // as one request in hash-based collections.
            return getUniqueCode().equals(other.getUniqueCode());
        }
    }

    @Override
    public int hashCode() {
        String code = getUniqueCode();
        return code == null ? 0 : code.hashCode();
    }

    /**
     * Concatenates the URL and each pair with no separator between pairs, e.g. URL "u" with a=1
     * and b=2 gives "ua:1b:2" in iteration order, then stores its hash.
     */
    void computeUniqueCode() {
        AtomicReference<StringBuffer> stringBuffer = new AtomicReference<StringBuffer>(new StringBuffer());
        if (!TextUtils.isEmpty(getUrl())) {
            stringBuffer.get().append(getUrl());
        }

        if (params != null) {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                String value = this.params.get(key);
                stringBuffer.get().append(key).append(":").append(value);
            }
        }

        this.uniqueCode = EnvironmentInfo.hash(stringBuffer.get().toString());
        LogHelper.getLogger(getUrl()).verbose("uniqueCode ===> " + this.uniqueCode);
    }


}
