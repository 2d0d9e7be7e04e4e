/*
 * Sends a Request2 over HttpURLConnection and wraps the result as an Apache BasicHttpResponse.
 * execute parses the built URL and opens the connection, through the WAP proxy when ProxyUtils
 * reports one. It sets timeouts and caching, copies headers, sets GET or POST and writes the body,
 * then reads back the status, entity and headers. The connection field is shared by execute and
 * cancel, so an instance serves one request at a time, and cancel from another thread disconnects
 * it.
 */
package com.fenvolin.lib.analysis.network;

import android.content.Context;
import android.os.Build;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.protocol.HTTP;

/**
 * A Transport that uses the URLConnection class as its org.apache.http.client.HttpClient implementation.
 */
class UrlConnectionTransport implements Transport {
	/**
	 * Kept in a field so cancel can disconnect the connection opened by execute.
	 */
	private HttpURLConnection connection;
	private Logger2 LOG;

	public UrlConnectionTransport(){
		LOG = CommonUtil.getDefaultLogger();
	}

	@Override
	public HttpResponse execute(Request2 req) throws Exception {
		// A malformed URL throws here, before any connection is opened.
		final URL parsedUrl = new URL(req.buildUrl());
		HttpEntity entity = req.getEntity();

		// Stored before anything else so a concurrent cancel can disconnect it.
		this.connection = configureConnection(parsedUrl, req);

		Map<String, String> headers = req.getHeaders();
		if(headers != null) {
			Set<String> keys = headers.keySet();
			for(String key : keys) {
				// Headers must be set before applyMethod, because writing a POST body connects,
				// and HttpURLConnection rejects request properties after connecting.
				this.connection.addRequestProperty(key, headers.get(key));
			}
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Explicitly disable connection reuse before KitKat.
			connection.addRequestProperty("Connection", "close");
		}

		// For GET nothing is sent yet; getResponseCode below triggers the request.
		applyMethod(connection, req.getMethod(), entity, req.getContentType());

		// The first getResponseCode call sends the request and blocks for the status; timeouts
		// surface from it as IOException.
		if (connection.getResponseCode() == -1) {
			// -1 is returned by getResponseCode() if the response code could not be retrieved.
			// Signal to the caller that something was wrong with the connection.
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		// The protocol version is fixed at HTTP/1.1 whatever the server answered.
		ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
		StatusLine responseStatus = new BasicStatusLine(protocolVersion,
														connection.getResponseCode(), connection.getResponseMessage());
		BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		response.setEntity(readEntity(connection));

		for(Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// HttpURLConnection puts the status line under a null key, which this skips. Only the
			// first value of each header is kept, so a second Set-Cookie is lost.
			if(header.getKey() != null) {
				Header val = new BasicHeader(header.getKey(), header.getValue().get(0));
				response.addHeader(val);
			}
		}

		return response;
	}

	@Override
	public void cancel() {
		// Calling cancel before execute, or twice, does nothing after the first disconnect.
		if(connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	@SuppressWarnings("NullableProblems")
	private HttpURLConnection configureConnection(URL url, Request2 req) throws IOException {
		HttpURLConnection connection = openConnection(url);

		int timeoutMs = req.getTimeout();
		// The one value bounds connecting and each read; 0 means no limit for HttpURLConnection.
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		connection.setUseCaches(false);
		connection.setDoInput(true);

		return connection;
	}

	/**
	 * Opens an {@link java.net.HttpURLConnection}, through the proxy on WAP networks.
	 * @return an open connection
	 */
	private HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection connection;
		Context context = StatisticsUtils.getContext();
		// A null context makes isWapNetwork return false, so the connection goes direct.
		if(ProxyUtils.isWapNetwork(context)) {
			InetSocketAddress inetAddress = new InetSocketAddress(ProxyUtils.getProxyHost(context),
																  ProxyUtils.getProxyPort(context));
			Proxy proxy = new Proxy(Proxy.Type.HTTP, inetAddress);
			connection = (HttpURLConnection)url.openConnection(proxy);
		} else {
			connection = (HttpURLConnection)url.openConnection();
		}

		return connection;
	}

	@SuppressWarnings("NullableProblems")
	private static HttpEntity readEntity(HttpURLConnection connection) throws Exception {
		InputStream stream = null;
		try {
			// getInputStream throws for error statuses such as 404, so the error stream lets
			// handlers read the body of failed responses. It may be null when there is no body.
			stream = connection.getInputStream();
		}
		catch (IOException ioe) {
			stream = connection.getErrorStream();
		}

		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(stream);
		// getContentLength returns -1 when the length is unknown.
		entity.setContentLength(connection.getContentLength());
		entity.setContentEncoding(connection.getContentEncoding());
		entity.setContentType(connection.getContentType());

		return entity;
	}

	/**
	 * Sets the request method and, for POST, writes the body.
	 */
	@SuppressWarnings({ "ConstantConditions", "NullableProblems" })
	private static void applyMethod(HttpURLConnection connection, int method,
									HttpEntity body, String bodyContentType) throws Exception {
		switch (method) {
			// Same codes as the Apache transport: 0 is GET, 1 is POST, and any other code throws
			// IllegalStateException.
			case 0:
				// Not necessary to set the request method because connection defaults to GET but
				// being explicit here.
				connection.setRequestMethod("GET");
				break;

			case 1:
				connection.setRequestMethod("POST");
				writeBody(connection, body, bodyContentType);
				break;

			default:
				throw new IllegalStateException("Unknown method type[" + method +"]");
		}
	}

	private static void writeBody(HttpURLConnection connection, HttpEntity entity,
								  String contentType) throws Exception {
		// A null entity sends the POST with no body and no Content-Type from here.
		if (entity == null) {
			return;
		}

		// doOutput and the content type must be set before getOutputStream, which connects.
		connection.setDoOutput(true);
		connection.addRequestProperty(HTTP.CONTENT_TYPE, contentType);
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		try {
			entity.writeTo(out);
		} finally {
			// Closing in finally releases the stream even when writeTo throws.
			out.close();
		}
	}

}
