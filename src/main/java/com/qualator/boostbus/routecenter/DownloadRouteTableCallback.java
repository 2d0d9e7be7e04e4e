/*
 * Success receives the downloaded table text; failure receives an error message.
 */
package com.qualator.boostbus.routecenter;

/**
 *
 * Description : route table下载的回调
 */
public interface DownloadRouteTableCallback {
    void onSuccess(String routeTable);

    void onFail(String errorMsg);
}
