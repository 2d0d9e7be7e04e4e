/*
 * Decides whether a failed request may be tried again: retry rethrows the error to stop and
 * returns normally to allow another attempt. Only a ServerException can be retried. Each such call
 * raises the count and doubles the timeout before checking the limit. A device with no usable
 * active network also stops retrying.
 */
package com.fenvolin.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvolin.net.exception.NetException;
import com.fenvolin.net.exception.ServerException;
import com.fenvolin.net.request.IRequest;

/**
 * 请求失败重试策略<br>
 * 每次重试将超时时间加倍<br>
 * 只对{@link ServerException}进行重试<br>
 * */
public class DefaultRetryPolicy implements IRetryPolicy {
	/** 当前超时时间，单位毫秒 */
    private int timeout;

    /** 允许自动重试的次数 */
    private final int maxRetries;

    /** 当前重试次数 */
    private int retryCount;

    /** 默认的超时重试时间 */
    private static final int RETRY_TIMEOUT = 1000 * 15;

    /**
     * 用系统默认的超时时间、最大重试次数构造重试策略
     */
    public DefaultRetryPolicy() {
        this(RETRY_TIMEOUT, 0);
    }

    /**
     * 用给定的超时时间、默认最大重试次数构造重试策略
     * @param initialTimeoutMs 超时时间，单位为毫秒
     */
    public DefaultRetryPolicy(int initialTimeoutMs) {
        this(initialTimeoutMs, 0);
    }

    /**
     * 用给定的超时时间、最大重试次数构造重试策略
     * @param initialTimeoutMs 超时时间，单位为毫秒
     * @param maxNumRetries 最大重试次数
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries) {
        this.timeout = initialTimeoutMs;
        this.maxRetries = maxNumRetries;
    }

    private int getRetryCount() {
        return retryCount;
    }

    @Override
    public void prepareRetry(IRequest request){
    }


    @Override
    public void retry(IRequest request, final NetException error) throws NetException {
        if (!(error instanceof ServerException)) {
            throw error;
        }
        // Count and timeout change before the limit check, so even the call that gives up advances
        // them. With maxRetries 2 and 15000 ms, calls one and two return with timeout 30000 and
        // then 60000, and call three reaches count 3 and rethrows. With the default maxRetries of
        // 0, the first ServerException is rethrown.
        retryCount++;
        timeout *= 2;
        if (getRetryCount() > maxRetries || !isNetworkAvailable()) {
            throw error;
        }
    }

    /**
     * 判断当前活动网络是否可用.(无网络，或者网络不可用时不需要进行重试了)
     * @return 网络是否可用，无法获取上下文时默认可用
     */
    private static boolean isNetworkAvailable() {
        Context ctx = NetContext.getAppContext();
        // With no application context the network is assumed usable, so only the retry limit can
        // stop retries.
        if (ctx == null) {
            return true;
        }
        // 是否可用，默认可用
        boolean isAvailable = true;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // 如果无网络
        if (networkInfo == null) {
            isAvailable = false;
        // 如果网络不可用或者未连接
        } else if (!networkInfo.isAvailable() && !networkInfo.isConnected()) {
            isAvailable = false;
        }

        return isAvailable;
    }

}
