/*
 * Keeps one process-wide client and hands out request objects. getInstance creates the single
 * NetworkClient lazily with double-checked locking. getClient builds the ResponseWrapper on first
 * use and returns that same one afterwards; the request classes call both when they prepare a
 * call. createRequest looks a request type up in RequestFactory.
 */
package com.fenvolin.android.network;

import okhttp3.OkHttpClient;

import com.fenvolin.android.network.response.ResponseWrapper;
import com.fenvolin.android.network.request.BaseRequest;
import com.fenvolin.android.network.request.GetRequest;
import com.fenvolin.android.network.request.RequestFactory;

/**
 * Requests Sender
 */
public class NetworkClient {

    /**
     * volatile, so a thread that reads a non-null value outside the lock also sees a fully
     * constructed object.
     */
    private static volatile NetworkClient instance = null;
    private ResponseWrapper.Builder clientBuilder;
    private OkHttpClient.Builder okHttpBuilder;
    private ResponseWrapper client;

    private NetworkClient() {
        clientBuilder = new ResponseWrapper.Builder();
        okHttpBuilder = clientBuilder.createBase();
    }

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    public synchronized ResponseWrapper getClient() {
        // The method is synchronized, so concurrent first calls build the wrapper only once.
        if (client == null) {
            client = clientBuilder.build();
        }
        return client;
    }

    public GetRequest newGetRequest() {
        return new GetRequest();
    }

    public <T extends BaseRequest> T createRequest(Class<T> type){
        BaseRequest request = RequestFactory.getRequest(type);
        if (request != null) {
            // Unchecked cast; a factory result of another class fails only where the caller
            // assigns it, with ClassCastException.
            return (T) request;
        } else {
            throw new RuntimeException("Unsupported Request Type:" + type.getName());
        }
    }

}
