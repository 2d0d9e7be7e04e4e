package com.fenvolin.android.network.response;

import a.w;

/**
 * Holds only its Builder, which nothing here reads back.
 */
public class ResponseWrapper extends w {

    private Builder builder;

    public ResponseWrapper(Builder builder){
        this.builder = builder;
    }

    public static class Builder {
        /**
         * Returns a new w.a_2 on every call, independent of this builder.
         */
        public w.a_2 createBase() {
            return new w.a_2();
        }
        public ResponseWrapper build(){
            return new ResponseWrapper(this);
        }
    }
}
