/*
 * Declares the callback that HttpService's async methods report a request's outcome to, along with
 * a do-nothing implementation to extend.
 */
package com.fenvolin.weishop.network;

import com.fenvolin.weishop.network.api.IRequestError;

public interface Callback {

    interface CommonCallback<T> {

        void onSuccess(T result);

        void onFail(IRequestError error);

        /**
         * Called last, after onSuccess or onFail.
         */
        void onFinished();
    }

    /**
     * Every method here is empty, so a subclass overrides only the events it needs.
     */
    class DefaultCommonCallback<T> implements CommonCallback<T> {

        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onFail(IRequestError error) {
        }

        @Override
        public void onFinished() {
        }
    }
}
