/*
 * Runs a request through HttpURLConnection and wraps the result in an Apache HttpResponse, the
 * same type the Apache stack returns. performRequest reports large bodies, opens the connection
 * (through the system proxy on a WAP network), sets timeouts, headers and method, and writes any
 * POST body. It then copies the status, headers and a streaming entity into a BasicHttpResponse.
 * The connection stays in a field for close(), and cancel() does nothing.
 */
package com.fenvolin.net;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.fenvolin.net.request.IRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

class UrlConnectionStack implements HttpStack {
    private Logger2 logger = KDUtil.getDefaultLogger();

    /**
     * The response entity reads from this connection's stream, and close() disconnects it and
     * clears the field.
     */
    private HttpURLConnection connection;

    @Override
    public HttpResponse performRequest(IRequest request) throws Exception {
        URL url = new URL(request.getUrl());

        HttpEntity entity = request.getBody();
        if (entity != null) {
            long size = entity.getContentLength();
            request.putMonitorParams("request_length", "" + size);
            if (size > 500000) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("url", request.getUrl() + "-[size:" + size + "]");
                AppMonitorAgaent.trackEvent("request_tooLarge", param, true);
            }
        }
        connection = configureConnection(url, request);

        // Add headers to the connection in preparation for the request.
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                // addRequestProperty adds a value beside any existing one; writeBody later adds
                // Content-Type the same way.
                connection.addRequestProperty(key, headers.get(key));
            }
        }
        // For POST this writes the body, which sends the request; a GET is sent by the
        // getResponseCode call below.
        applyMethod(connection, request.getMethod(), entity, request.getBodyContentType());

        // A value of -1 means the reply was not valid HTTP, and it becomes an IOException.
        if (connection.getResponseCode() == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        // Initialize HttpResponse with data from the HttpURLConnection.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        // The status line always states HTTP/1.1, whatever version the server used.
        BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion,
                connection.getResponseCode(), connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        response.setEntity(readEntity(connection));
        for (Map.Entry<String, List<String>> header
                : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, which is skipped; a
            // repeated header keeps only its first value.
            if (header.getKey() != null) {
                Header h = new BasicHeader(header.getKey(), header.getValue().get(0));
                response.addHeader(h);
            }
        }

        return response;
    }

    @Override
    public void close() {
        try {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Nothing aborts a running request here; only close() ends the connection.
     */
    @Override
    public void cancel() {
        //empty impl.
    }

    @SuppressWarnings("deprecation")
    private HttpURLConnection configureConnection(URL url, IRequest request) throws IOException {
        HttpURLConnection connection = openConnection(url);

        //连接并读取的超时时间
        int timeout = request.getTimeout();
        // The same timeout value bounds both connecting and each read.
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);

        connection.setUseCaches(false);
        //has response body
        connection.setDoInput(true);
        // install the TLS socket factory as the default for HTTPS connections
        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        // For https, the freshly built TLS factory replaces the process-wide default that
        // HttpsURLConnection supplies to its connections.
        if ("https".equals(url.getProtocol()) && sslSocketFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        }
        return connection;
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection;
        Context context = NetContext.getAppContext();
        // On a WAP mobile connection, the system proxy host and port are used as an HTTP proxy, as
        // in the Apache stack.
        if (NetUtils.isWapNetwork(context)) {
            InetSocketAddress socketAddress = new InetSocketAddress(NetUtils.getProxyHost(context), NetUtils.getProxyPort(context));
            Proxy proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
            connection = (HttpURLConnection) url.openConnection(proxy);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        return connection;
    }

    /**
     * Initializes an {@link HttpEntity} from the given {@link java.net.HttpURLConnection}.
     *
     * @param connection
     * @return an HttpEntity populated with data from <code>connection</code>.
     */
    private static HttpEntity readEntity(HttpURLConnection connection) throws Exception{
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            // getInputStream throws for error statuses such as 404, so the error stream supplies
            // the body instead; it can be null when there is none.
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        // getContentLength is -1 when the server sent no length, which leaves the entity length
        // unknown.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    @SuppressWarnings("deprecation")
    private static void applyMethod(HttpURLConnection          connection,
                                    int method,
                                    HttpEntity                 entity,
                                    String                     bodyContentType) throws Exception{
        // Code 0 is GET and 1 is POST, as in the Apache stack; any other code throws before
        // anything is sent.
        switch (method) {
            case 0:
                // default is GET
                connection.setRequestMethod("GET");
                break;
            case 1:
                connection.setRequestMethod("POST");
                writeBody(connection, entity, bodyContentType);
                break;
            default:
                throw new IllegalStateException("Unknown method type[" + method + "]");
        }
    }

    private static void writeBody(HttpURLConnection          connection,
                                  HttpEntity                 entity,
                                  String                     contentType) throws Exception{
        // A POST with a null entity sends no body and no Content-Type.
        if (entity != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", contentType);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                entity.writeTo(out);
            } finally {
                // The stream is closed even when writeTo fails, and the exception then propagates.
                out.close();
            }
        }
    }

    @SuppressLint("TrulyRandom")
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make SSLContext use the platform defaults; on failure
            // the error is logged and null is returned, so no default is installed.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            logger.errorWithThrowable("can't create SSLSocketFactory", e);
        }
        return ssfFactory;
    }
}
