package com.qualator.boostbus.routecenter;

/**
 * 下载route table委托接口
 */
public interface IRouteTableDownloadDelegate {
    /**
     * 下载route table
     *
     * @param updateURL route table更新url
     * @param appKey app key
     * @param version route table version
     * @param callback 结果回调
     */
    void downloadRouteTable(String updateURL, String appKey, String version, DownloadRouteTableCallback callback);
}
