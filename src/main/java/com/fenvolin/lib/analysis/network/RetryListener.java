/*
 * Hook for a request's retry loop. onRequest receives the request, and onFailure receives an
 * attempt's error and stops retrying by throwing it, as RetryPolicy does.
 */
package com.fenvolin.lib.analysis.network;

import com.fenvolin.lib.analysis.exception.AnalysisException;
import com.fenvolin.lib.analysis.codec.Request2;

public interface RetryListener {
    void onFailure(Request2 request, AnalysisException error) throws AnalysisException;
    void onRequest(Request2 request);
}
