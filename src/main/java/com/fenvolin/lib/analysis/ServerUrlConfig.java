/*
 * Holds the server endpoints for uploads, configuration and event descriptions, each picked
 * between a debug and a release address. The choice reads StatisticsUtils.debugMode once, when
 * Urls is first initialized, so setting debugMode afterwards leaves these values unchanged.
 */
package com.fenvolin.lib.analysis;

import com.fenvolin.lib.statistics.StatisticsUtils;

public class ServerUrlConfig {

    /**
     * Every field follows the same pattern: the debug address when debugMode is true, otherwise
     * the release one.
     */
    public static final class Urls {
        public static final String uploadDataUrl = StatisticsUtils.debugMode ?
                "http://203.0.113.21:9021/tongji_api/uas/uas_di_trans/upload.do" :
                "https://tjsdk.api.analytics.example/uas/uas_di_trans/upload.do";

        public static final String crashUploadUrl = StatisticsUtils.debugMode ?
                "http://203.0.113.21:9021/tongji_api/uas/uas_rt_crash/upload.do" :
                "https://tjsdk.api.analytics.example/uas/uas_rt_crash/upload.do";

        public static final String configUrl = StatisticsUtils.debugMode ?
                "http://203.0.113.21:9021/tongji_api/system/conf.do" :
                "https://tjsdk.api.analytics.example/system/conf.do";

        public static final String defineEventUrl = StatisticsUtils.debugMode ?
                "http://203.0.113.21:9021/tongji_api/bi/bi_defineEvent.do" :
                "https://tjsdk.api.analytics.example/bi/bi_defineEvent.do";

        public static final String descUrl = StatisticsUtils.debugMode ?
                "http://203.0.113.21:9021/tongji_api/bi/bi_getdesc.do" :
                "https://tjsdk.api.analytics.example/bi/bi_getdesc.do";

        public static final String apmUploadUrl = StatisticsUtils.debugMode ?
                "http://203.0.113.21:9021/tongji_api/uas/apm/upload.do" :
                "https://tjsdk.api.analytics.example/uas/apm/upload.do";

        public static final String commonUploadUrl = StatisticsUtils.debugMode ?
                "http://203.0.113.21:9021/tongji_api/uas/uas_rt_common/upload.do" :
                "https://tjsdk.api.analytics.example/uas/uas_rt_common/upload.do";

        public static final String logFileUploadUrl = StatisticsUtils.debugMode ?
                "http://203.0.113.21:9021/tongji_api/log_file/upload.do?callback=a" :
                "https://tjsdk.api.analytics.example/log_file/upload.do?callback=a";
    }

    /**
     * A request timeout of 30 * 1000 = 30000 ms, kept as a mutable static.
     */
    public static long timeoutMillis = 30*1000;
}
