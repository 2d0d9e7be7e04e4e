/*
 * Builds an Apache HttpClient request from a Request2 and runs it on a new AndroidHttpClient.
 * execute first creates a GET for method 0 or a POST for method 1, with content type and optional
 * body. It then copies the extra headers, applies the request timeout to both the connect and
 * socket parameters, and executes on a client built by createHttpClient. That client's user agent
 * is the package name and version name. It is routed through the system proxy when ProxyUtils
 * reports a WAP mobile network.
 */
package com.fenvolin.lib.analysis.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.http.AndroidHttpClient;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.statistics.StatisticsUtils;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A Transport that uses the Apache org.apache.http.client.HttpClient stack.
 */
class ApacheHttpTransport implements Transport {
	/**
	 * Holds the request built by the latest execute call; each call overwrites it.
	 */
	private HttpUriRequest request;
	private Logger2 LOG;

	public ApacheHttpTransport(){
		LOG = MainThreadHelper.getLogger();
	}

	@Override
	public HttpResponse execute(Request2 req) throws Exception {
		HttpEntity body = req.getEntity();

		request = createRequest(req, body);
		// Headers are copied after createRequest, so a map entry named Content-Type replaces the
		// one set for POST, because setHeader overwrites a header of the same name.
		addHeaders(request, req.getHeaders());

		HttpParams params = request.getParams();
		// The same millisecond value bounds both connecting and waiting for data on the socket.
		HttpConnectionParams.setConnectionTimeout(params, req.getTimeout());
		HttpConnectionParams.setSoTimeout(params, req.getTimeout());
		// Each execute builds its own client, so nothing is shared between calls.
		HttpClient httpClient = createHttpClient();

		return httpClient.execute(request);
	}

	@Override
	public void cancel() {

	}

	/**
	 * @param req The request to use.
	 * @param body The body entity to attach to post. Ignored for get.
	 */
	private static HttpUriRequest createRequest(Request2 req, HttpEntity body) {

		HttpUriRequest result = null;

		// Method code 0 gives GET and 1 gives POST; any other code throws before a client is
		// created.
		switch (req.getMethod()) {
			case 0:
				result = new HttpGet(req.buildUrl());
				break;

			case 1:
				HttpPost httpPost = new HttpPost(req.buildUrl());
				result = httpPost;
				httpPost.addHeader("Content-Type", req.getContentType());
				setBody(httpPost, body);
				break;

			default:
				throw new IllegalStateException("Unknown request method.");
		}

		return result;
	}

	private static void setBody(HttpEntityEnclosingRequestBase request,
								HttpEntity body) {
		// A null body leaves the POST without an entity, but the Content-Type header is still
		// sent.
		if (body != null) {
			request.setEntity(body);
		}
	}

	private static void addHeaders(HttpUriRequest httpRequest,
								   Map<String, String> additionalHeaders) {
		if (additionalHeaders != null) {
			for (String key : additionalHeaders.keySet()) {
				// setHeader replaces any header of the same name instead of adding a second one.
				httpRequest.setHeader(key, additionalHeaders.get(key));
			}
		}
	}

	private HttpClient createHttpClient() {
		// Kept when the context is null or the package lookup throws.
		String userAgent = "com.fenvolin.default/1";
		Context context = StatisticsUtils.getContext();
		if(context != null) {
			try {
				String packageName = context.getPackageName();
				PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
				// For example, package "a.b" with versionName "1.4" gives the agent "a.b/1.4".
				userAgent = packageName + "/" + info.versionName;
			}
			catch(Exception e)  {
				LOG.error("create user agent error", e);
			}
		}
		HttpClient httpclient = AndroidHttpClient.newInstance(userAgent);
		// A null context makes isWapNetwork return false, so the client then connects directly.
		if (ProxyUtils.isWapNetwork(context))
		{
			HttpHost proxy = new HttpHost(ProxyUtils.getProxyHost(context), ProxyUtils.getProxyPort(context));
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return httpclient;
	}
}
