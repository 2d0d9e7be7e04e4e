/*
 * Implements ACRequestInterface with empty methods, so success, failure, cancel and finish results
 * are ignored unless a subclass overrides them.
 */
package com.fenvolin.android.lib.kdaccount.outward;

public class ACRequestDefault implements ACRequestInterface {
    @Override
    public void onRequestSuccess() {
    }

    @Override
    public void onRequestFail(String errorCode, String errorMsg) {
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onRequestFinish() {
    }
}
