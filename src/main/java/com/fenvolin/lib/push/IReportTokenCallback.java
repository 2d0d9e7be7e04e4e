/*
 * Outcome of a token report: success, or failure with a message.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

@Export
public interface IReportTokenCallback {

    void onReportTokenSuccess();

    void onReportTokenFail(String errorMessage);
}
