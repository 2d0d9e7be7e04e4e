/*
 * Creates the HttpService that carries out forwarded HTTP requests.
 */
package com.fenvolin.android.kdnetworkadapter;

public interface HttpFactory {

    HttpService createHttpService();
}
