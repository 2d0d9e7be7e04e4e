/*
 * Contract for the HTTP transports: execute sends a Request2 and returns an Apache HttpResponse.
 * cancel is the hook for stopping a request, which UrlConnectionTransport implements by
 * disconnecting.
 */
package com.fenvolin.lib.analysis.network;

import com.fenvolin.lib.analysis.codec.Request2;

import org.apache.http.HttpResponse;

/**
 * An HTTP transport abstraction.
 */
interface Transport {

	public HttpResponse execute(Request2 req) throws Exception;

	public void cancel();
}
