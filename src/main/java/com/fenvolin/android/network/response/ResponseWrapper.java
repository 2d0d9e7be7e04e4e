package com.fenvolin.android.network.response;

import okhttp3.OkHttpClient;

/**
 * Holds only its Builder, which nothing here reads back.
 */
public class ResponseWrapper extends OkHttpClient {

    private Builder builder;

    public ResponseWrapper(Builder builder){
        this.builder = builder;
    }

    public static class Builder {
        /**
         * Returns a new OkHttpClient.Builder on every call, independent of this builder.
         */
        public OkHttpClient.Builder createBase() {
            return new OkHttpClient.Builder();
        }
        public ResponseWrapper build(){
            return new ResponseWrapper(this);
        }
    }
}
