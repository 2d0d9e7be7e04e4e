package com.fenvolin.lib.analysis.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.lib.analysis.exception.AnalysisException;
import com.fenvolin.lib.analysis.exception.ConnectException;
import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.statistics.StatisticsUtils;

public class RetryPolicy implements RetryListener {
    /** The current timeout in milliseconds. */
    private int timeout;

    /** The current retry count. */
    private int retryCount;

    /** The maximum number of retries. */
    private final int maxRetries;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public RetryPolicy() {
        // Defaults are a 15000 ms timeout and zero retries, so the first connection error is
        // rethrown.
        this(15000, 0);
    }

    /**
     * Constructs a new retry policy with a specific timeout.
     *
     * @param initialTimeout The initial timeout for the policy.
     */
    public RetryPolicy(int initialTimeout) {
        this(initialTimeout, 0);
    }

    /**
     * Constructs a new retry policy.
     * @param initialTimeout The initial timeout for the policy.
     * @param maxRetries The maximum number of retries.
     */
    public RetryPolicy(int initialTimeout, int maxRetries) {
        this.timeout = initialTimeout;
        this.maxRetries = maxRetries;
    }

    /**
     * Returns the current retry count.
     */
    private int getRetryCount() {
        return retryCount;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     *
     * @param error The error of the last attempt.
     * @throws AnalysisException If the error is not a connection error, the maximum number of
     *                           retries has been reached or the network is unavailable.
     */
    @Override
    public void onFailure(Request2 request, AnalysisException error) throws AnalysisException {
        // Only connection errors are retried; every other AnalysisException is rethrown at once.
        if(error instanceof ConnectException) {
            retryCount++;
            // The timeout doubles per failure: 15000, 30000, 60000 ms.
            timeout *= 2;
            // With maxRetries 2 the first two connection errors return normally and the third
            // throws; an unavailable network throws regardless of the count.
            if (getRetryCount() > maxRetries || !isNetworkAvailable()) {
                throw error;
            }
        }else {
            throw error;
        }
    }

    @Override
    public void onRequest(Request2 request) {}

    /**
     * @return Whether the network is connected.
     */
    private static boolean isNetworkAvailable() {
        // Without a context the network is assumed available, so retrying is not blocked.
        boolean isAvailable = true;
        Context context = StatisticsUtils.getContext();
        if(context != null) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.
                                       getSystemService("connectivity")).getActiveNetworkInfo();
            if(networkInfo == null) { // 当网络断开时，NetworkInfo居然是null，所以这里需要处理下
                isAvailable = false;
            }else {
                // Either flag counts as available.
                isAvailable = networkInfo.isAvailable() || networkInfo.isConnected();
            }
        }
        return isAvailable;
    }
}
