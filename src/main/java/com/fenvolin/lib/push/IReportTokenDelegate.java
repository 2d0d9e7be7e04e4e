/*
 * Lets the app upload the collected channel tokens with extra parameters and report the outcome.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

import java.util.List;
import java.util.Map;

@Export
public interface IReportTokenDelegate {

    void reportToken(List<TokenInfo> tokens, IReportTokenCallback callback, Map<String, String> extParams);
}
