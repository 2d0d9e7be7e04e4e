package com.fenvolin.android.lib.kdaccount.outward;

/**
 * Result of an account request, delivered on the main thread.
 */
public interface ACRequestInterface {
    void onRequestSuccess();

    void onRequestFail(String errorCode, String errorMsg);

    void onRequestCancel();

    void onRequestFinish();
}
