package com.fenvolin.android.lib.kdaccount.outward;

/**
 * Answer of the host app to a page event.
 */
public interface ACMasterMsgInterface {
    void onConfirmAccountFinish();

    void onWXAuthSuccess(String code);

    void onWXAuthFail(String errCode, String msg);
}
