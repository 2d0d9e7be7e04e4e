/*
 * Callback contracts for asynchronous requests. CommonCallback receives success, failure, finish
 * and cancel events, and EmptyCallback ignores them all. CallbackWrapper forwards each event to a
 * wrapped callback and drops the event when that callback is null. It also reports which result
 * type to decode into: it asks the inner callback through TypeAwareCallback first, and otherwise
 * reads the generic argument from the inner callback's class through TypeResolver.
 */
package com.melmerio.assessment.base.network;

import com.melmerio.assessment.base.network.contract.ErrorInfo;

import java.io.Serializable;
import java.lang.reflect.Type;

public interface Callback {

    interface CommonCallback<ResultType> extends Serializable {
        /**
         * request callback done successfully.
         */
        public void onSuccess(ResultType result);

        /**
         * request callback failed.
         * error the error occurred.
         */
        public void onFail(ErrorInfo error);

        /**
         * callback for request is finished (both failed and succeed)
         */
        public void onFinished();

        /**
         * request is cancelled.
         */
        public void onCancel();
    }

    /**
     * No-op implementation, so a subclass overrides only the events it needs.
     */
    class EmptyCallback<T> implements CommonCallback<T> {

        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onFail(ErrorInfo error) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onCancel() {
        }

    }

    class CallbackWrapper<T> implements TypeAwareCallback<T> {
        /**
         * the callback specified by user
         */
        private CommonCallback<T> mCallback;

        public CallbackWrapper(CommonCallback<T> callback) {
            mCallback = callback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Type getType() {
            Type resultType;
            // An inner TypeAwareCallback's own answer wins, and only a null answer falls back to
            // reflection on its class.
            if (mCallback instanceof TypeAwareCallback) {
                resultType = ((TypeAwareCallback<T>) mCallback).getType();
                if (resultType == null) {
                    resultType = TypeResolver
                            .resolveTypeArgument(mCallback.getClass(), CommonCallback.class, 0);
                }
            } else if (mCallback == null) {
                // With no inner callback there is no class to inspect, so String is reported as
                // the result type.
                resultType = String.class;
            } else {
                // Reads the argument bound to CommonCallback's first parameter. For example, an
                // anonymous new EmptyCallback<JSONObject>(){} resolves through its generic
                // superclass EmptyCallback<JSONObject> to JSONObject. A plain new
                // EmptyCallback<JSONObject>() keeps no argument at runtime, so only the type
                // variable T comes back.
                resultType = TypeResolver
                        .resolveTypeArgument(mCallback.getClass(), CommonCallback.class, 0);
            }
            return resultType;
        }

        @Override
        public void onSuccess(T result) {
            // Each event method only forwards to the inner callback and adds no logic of its own.
            deliverSuccess(result, mCallback);
        }

        @Override
        public void onFail(ErrorInfo error) {
            deliverFail(error, mCallback);
        }

        @Override
        public void onFinished() {
            deliverFinished(mCallback);
        }

        @Override
        public void onCancel() {
            deliverCancel(mCallback);
        }

        /**
         * Deliver successful result to callback
         * 
         * @param result the result
         */
        @SuppressWarnings("unchecked")
        private static void deliverSuccess(Object result, CommonCallback callback) {
            // A null inner callback silently swallows the event instead of failing.
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        /**
         * Deliver failed result to callback
         * 
         * @param error the error
         */
        private static void deliverFail(ErrorInfo error, CommonCallback callback) {
            if (callback != null) {
                callback.onFail(error);
            }
        }

        private static void deliverCancel(CommonCallback callback) {
            if (callback != null) {
                callback.onCancel();
            }
        }

        private static void deliverFinished(CommonCallback callback) {
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * Lets a callback name its result type directly when reflection on its class cannot recover
     * it; returning null hands the decision back to CallbackWrapper's reflection.
     */
    interface TypeAwareCallback<ResultType> extends CommonCallback<ResultType> {

        Type getType();
    }
}
