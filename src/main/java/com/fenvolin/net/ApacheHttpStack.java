/*
 * Runs a request through Apache HttpClient: performRequest reports large bodies, builds a GET or
 * POST from the IRequest, copies its headers and timeout, then closes the stored client, creates a
 * fresh AndroidHttpClient and executes. The built request and the client stay in fields so that
 * cancel() can abort the running call and close() can release the client. A second performRequest
 * on the same instance overwrites both fields.
 */
package com.fenvolin.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.fenvolin.net.request.IRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class ApacheHttpStack implements HttpStack {
    private Logger2 logger = KDUtil.getDefaultLogger();

    /**
     * Kept after performRequest so that cancel(), possibly called from another thread, aborts the
     * latest request; it is null before the first call.
     */
    private HttpUriRequest httpRequest;

    private HttpClient httpClient;

    @Override
    public HttpResponse performRequest(IRequest request) throws Exception {
        HttpEntity entity = request.getBody();
        if (entity != null) {
            long size = entity.getContentLength();
            request.putMonitorParams("request_length", "" + size);
            // A 600000-byte body exceeds the threshold and raises request_tooLarge with url
            // "...-[size:600000]", but the request is still sent; an unknown length is negative
            // and never triggers it.
            if (size > 500000) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("url", request.getUrl() + "-[size:" + size + "]");
                AppMonitorAgaent.trackEvent("request_tooLarge", param, true);
            }
        }
        httpRequest = createRequest(request, entity);
        Map<String, String> headers = request.getHeaders();
        // setHeader replaces headers of the same name, so a Content-Type among the request headers
        // overrides the one createRequest added for POST.
        addHeaders(httpRequest, headers);
        HttpParams params = httpRequest.getParams();
        HttpConnectionParams.setConnectionTimeout(params, request.getTimeout());
        HttpConnectionParams.setSoTimeout(params, request.getTimeout());
        // A new client is built for every request; the previous one is closed first.
        close();
        httpClient = createClient();
        return httpClient.execute(httpRequest);
    }

    @Override
    public void close() {
        // Only AndroidHttpClient has a close that releases its connections; the field is cleared
        // either way, so a repeated close does nothing.
        if (httpClient instanceof AndroidHttpClient) {
            ((AndroidHttpClient) httpClient).close();
        }
        httpClient = null;
    }

    @Override
    public void cancel() {
        if (httpRequest != null) {
            httpRequest.abort();
        }
    }

    private static HttpUriRequest createRequest(IRequest request,
                                                HttpEntity body) {
        HttpUriRequest httpRequest;
        // Code 0 builds a GET that ignores the body and 1 builds a POST with content type and
        // body; any other code throws before a client is created.
        switch (request.getMethod()) {
            case 0: // GET
                httpRequest = new HttpGet(request.getUrl());
                break;
            case 1: // POST
                HttpPost httpPost = new HttpPost(request.getUrl());
                httpRequest = httpPost;
                httpPost.addHeader("Content-Type", request.getBodyContentType());
                attachEntity(httpPost, body);
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }

        return httpRequest;
    }

    private static void attachEntity(HttpEntityEnclosingRequestBase httpRequest, HttpEntity body) {
        if (body != null) {
            httpRequest.setEntity(body);
        }
    }

    private static void addHeaders(HttpUriRequest httpRequest, Map<String,String> headers) {
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                httpRequest.setHeader(key, headers.get(key));
            }
        }
    }

    private HttpClient createClient() {
        // Fallback agent, kept when there is no application context or when the package info
        // lookup throws, which is only logged.
        String clientUA = "com.example.default/1";
        String version;
        String packName;
        Context appContext = NetContext.getAppContext();
        if (appContext != null) {
            try {
                packName = appContext.getPackageName();
                PackageManager packageManager = appContext.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
                version = packageInfo.versionName;
                clientUA = packName + "/" + version;
            } catch (Exception e) {
                logger.errorWithThrowable("create user agent error", e);
            }
        }
        HttpClient client = AndroidHttpClient.newInstance(clientUA);

        // On a WAP mobile connection, all traffic of this client goes through the system proxy;
        // without a context the check is false and no proxy is set.
        if (NetUtils.isWapNetwork(appContext)) {
            HttpHost proxy = new HttpHost(NetUtils.getProxyHost(appContext), NetUtils.getProxyPort(appContext));
            client.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, proxy);
        }
        return client;
    }

}
