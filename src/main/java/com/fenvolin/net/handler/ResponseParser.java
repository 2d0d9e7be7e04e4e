/*
 * Contract pairing an int type code with turning an HttpResponse into an IRequest.
 */
package com.fenvolin.net.handler;

import com.fenvolin.net.request.IRequest;

import org.apache.http.HttpResponse;

public interface ResponseParser {
    public int getType();
    public IRequest parse(HttpResponse response);
}
