package com.fenvolin.lib.statistics;

/**
 * Values set through AnalysisAgent and sent with the analysis requests.
 */
public class AppKeyHolder {
    private static String appKey;

    public static String suid;
    public static String userId;
    public static String guid;
    public static String latitude;
    public static String longitude;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }
}
