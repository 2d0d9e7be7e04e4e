/*
 * Lists the two HTTP methods a request can use: GET or POST.
 */
package com.fenvolin.weishop.network;

public enum HttpMethod {
    GET, POST
}
