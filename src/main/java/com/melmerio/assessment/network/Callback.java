/*
 * Defines the contract for request results. CommonCallback declares cancel, fail, finish and
 * success hooks, and EmptyCallback gives no-op versions so a caller overrides only what it needs.
 * TypedCallback adds the expected result Type. TypedCallbackAdapter wraps a plain CommonCallback,
 * forwards each hook to it unless it is null, and reports the wrapped callback's generic argument
 * as its result type.
 */
package com.melmerio.assessment.network;

import com.melmerio.assessment.network.base.ApiError;

import java.io.Serializable;
import java.lang.reflect.Type;

public interface Callback {

    public interface CommonCallback<ResultType> extends Serializable {
        void onCancel();

        void onFail(ApiError error);

        void onFinished();

        void onSuccess(ResultType result);
    }

    public static class EmptyCallback<T> implements CommonCallback<T> {
        public void onCancel() {
        }

        public void onFail(ApiError error) {
        }

        public void onFinished() {
        }

        public void onSuccess(T result) {
        }
    }

    public static interface TypedCallback<ResultType> extends CommonCallback<ResultType> {
        Type getResultType();
    }

    public static class TypedCallbackAdapter<T> implements TypedCallback<T> {
        private CommonCallback<T> mCallback;

        public TypedCallbackAdapter(CommonCallback<T> callback) {
            this.mCallback = callback;
        }

        /**
         * The helpers take a raw CommonCallback so a result of any type can be forwarded without a
         * cast; each one does nothing when the callback is null.
         */
        private static void notifyCancel(CommonCallback callback) {
            if (callback != null) {
                callback.onCancel();
            }
        }

        private static void notifyFail(ApiError error, CommonCallback callback) {
            if (callback != null) {
                callback.onFail(error);
            }
        }

        private static void notifyFinished(CommonCallback callback) {
            if (callback != null) {
                callback.onFinished();
            }
        }

        private static void notifySuccess(Object result, CommonCallback callback) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        /**
         * With no wrapped callback the type falls back to String.class. Otherwise
         * TypeUtils.getTypeArgument reads argument 0 of CommonCallback from the wrapped callback's
         * runtime class.
         */
        public Type getResultType() {
            return this.mCallback == null ? String.class : TypeUtils.getTypeArgument(this.mCallback.getClass(),
                CommonCallback.class, 0);
        }

        public void onCancel() {
            notifyCancel(this.mCallback);
        }

        public void onFail(ApiError error) {
            notifyFail(error, this.mCallback);
        }

        public void onFinished() {
            notifyFinished(this.mCallback);
        }

        public void onSuccess(T result) {
            notifySuccess(result, this.mCallback);
        }
    }
}
