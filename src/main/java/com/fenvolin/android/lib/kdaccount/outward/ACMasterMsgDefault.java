/*
 * Implements ACMasterMsgInterface with empty methods, so every host answer is ignored.
 */
package com.fenvolin.android.lib.kdaccount.outward;

public class ACMasterMsgDefault implements ACMasterMsgInterface {
    @Override
    public void onConfirmAccountFinish() {
    }

    @Override
    public void onWXAuthSuccess(String code) {
    }

    @Override
    public void onWXAuthFail(String errCode, String msg) {
    }
}
