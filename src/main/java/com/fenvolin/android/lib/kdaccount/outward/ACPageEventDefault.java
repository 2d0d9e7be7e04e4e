/*
 * Implements ACPageEventInterface with empty methods, so a host can extend it and override only
 * the events it handles.
 */
package com.fenvolin.android.lib.kdaccount.outward;

import android.os.Bundle;

public class ACPageEventDefault implements ACPageEventInterface {
    /**
     * The event id, its Bundle and the answer object are all dropped unused.
     */
    @Override
    public void onReportEvent(String eventId, Bundle params, ACMasterMsgInterface acmmi) {
    }

    @Override
    public void onOpenUrl(String title, String url, ACMasterMsgInterface acmmi) {
    }

    /**
     * The passed acmmi is not called here, so this default sends no WX auth result back.
     */
    @Override
    public void onNeedWxAuth(ACMasterMsgInterface acmmi) {
    }

    @Override
    public void onLoginSuccess(ACMasterMsgInterface acmmi) {
    }

    @Override
    public void onRegisterSuccess(ACMasterMsgInterface acmmi) {
    }

    @Override
    public void onResetPasswordSuccess(ACMasterMsgInterface acmmi) {
    }

    @Override
    public void onModifyPasswordSuccess(ACMasterMsgInterface acmmi) {
    }

    @Override
    public void onWxBindSuccess(ACMasterMsgInterface acmmi) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onCookiesHasSet() {
    }

    @Override
    public void onCookiesHasClear() {
    }
}
