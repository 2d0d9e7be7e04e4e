/*
 * Lists the callbacks the account pages raise. Most of them hand over an ACMasterMsgInterface
 * through which the host can answer. onLogout and the two cookie events take no argument.
 */
package com.fenvolin.android.lib.kdaccount.outward;

import android.os.Bundle;

/**
 * Events of the account pages, handled by the host app.
 */
public interface ACPageEventInterface {
    void onReportEvent(String eventId, Bundle params, ACMasterMsgInterface acmmi);

    void onOpenUrl(String title, String url, ACMasterMsgInterface acmmi);

    void onNeedWxAuth(ACMasterMsgInterface acmmi);

    void onLoginSuccess(ACMasterMsgInterface acmmi);

    void onRegisterSuccess(ACMasterMsgInterface acmmi);

    void onResetPasswordSuccess(ACMasterMsgInterface acmmi);

    void onModifyPasswordSuccess(ACMasterMsgInterface acmmi);

    void onWxBindSuccess(ACMasterMsgInterface acmmi);

    void onLogout();

    void onCookiesHasSet();

    void onCookiesHasClear();
}
