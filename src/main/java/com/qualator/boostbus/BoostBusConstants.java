/*
 * Holds shared names for the stored route table and its file suffix, the page alias key, and
 * request prefixes for live and test route updates that end in an open query parameter.
 */
package com.qualator.boostbus;

public class BoostBusConstants {

    // route table名称
    public static final String SERVER_ROUTE_TABLE_NAME = "server_map";
    // 文件后缀
    public static final String MAP_FILE_SUFFIX = ".map";
    // 页面别名key
    public static final String KEY_PAGE_ALIAS = "PAGE_ALIAS";

    //在线线上版本接口
    public static final String UPDATE_NORMAL = "https://apis.vendor.example/router.do?rmethod=";
    //在线测试版本接口
    public static final String UPDATE_TEST = "https://testapi.vendor.example/proxy/router.do?rmethod=";
}
