package com.fenvolin.net;

import com.fenvolin.net.request.IRequest;

import org.apache.http.HttpResponse;

/**
 * An HTTP stack abstraction.
 */
interface HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     */
    public HttpResponse performRequest(IRequest request) throws Exception;

    /**
     * Closes the underlying connection.
     */
    public void close();

    /**
     * Aborts the running request.
     */
    public void cancel();
}
