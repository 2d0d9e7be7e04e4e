package com.fenvolin.lib.analysis.response;

import com.fenvolin.lib.analysis.codec.Request2;

import org.apache.http.HttpResponse;

/**
 * Returns null from getRedirectRequest to stop; getMaxRedirects bounds how many hops are followed.
 */
public interface RedirectHandler {

    /**
     * Determines the location from the given response, if any, and returns
     * a subsequent request.
     *
     * @param response    response to analyze to redirect location
     * @return redirect request or {@code null} if no redirect is needed
     */
    Request2 getRedirectRequest(HttpResponse response);

    /**
     * 
     * Returns the maximum number of redirects to follow.
     * 
     */
    int getMaxRedirects();
}
