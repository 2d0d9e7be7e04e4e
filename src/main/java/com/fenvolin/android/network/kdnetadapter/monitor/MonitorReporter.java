/*
 * Turns network outcomes into monitoring reports through AppMonitorAgaent. reportNetworkRequest
 * sends the size, status, result and time of each request and flags large responses.
 * reportHttpError samples HTTP failures by a per-URL rate before tracking them. reportProxyError
 * records proxy failures, with the URL cut down to its path and a configured set of query
 * parameters. The private helpers serve these: shouldSkipReport does the sampling, and sanitizeUrl
 * with parseQuery builds the reduced URL, with no state kept between calls.
 */
package com.fenvolin.android.network.kdnetadapter.monitor;

import android.text.TextUtils;

import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.fenvolin.lib.monitor.AppMonitorConfig;
import com.fenvolin.lib.monitor.MonitorConstants.ErrorType;
import com.fenvolin.lib.monitor.NetMonitorInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class MonitorReporter {
    public static void reportNetworkRequest(String urlStr, long contentLen, int code, boolean isSuccess, long costTime, long resposeSize) {
        // The logger is fetched before the early returns because the no-network branch below
        // writes to it.
        Logger2 log = LogHelper.getLogger(urlStr);
        // Nothing is reported unless monitoring has a config, and image URLs are left out of this
        // report.
        if (AppMonitorAgaent.hasConfig() == false ||
                AppMonitorAgaent.isImageRequest(urlStr)) return;
        if (TextUtils.isEmpty(urlStr)) return;

        if (!NetworkUtils.isNetworkAvailable(ConfigProvider.getContext())) {
            log.error("have no network connection");
            return;
        }

        NetMonitorInfo monitorInfo = new NetMonitorInfo();
        monitorInfo.url = urlStr;
        // -1 means the body length could not be read, and requestSize is then left unset.
        if (contentLen != -1) {
            monitorInfo.requestSize = contentLen;
        } else {
            log.error("get request body contentLength error");
        }
        monitorInfo.responseSize = resposeSize;
        monitorInfo.statusCode = code;
        // result is 0 for success and 1 for failure.
        monitorInfo.result = isSuccess ? 0 : 1;
        monitorInfo.consumeTime = costTime;
        AppMonitorAgaent.reportNetworkMonitor(monitorInfo);
        if (resposeSize > 500000) {
            Map<String, String> monitorMap = new HashMap<>();
            monitorMap.put("url", urlStr + "-[size:" + resposeSize + "]");
            AppMonitorAgaent.trackEvent("response_tooLarge", monitorMap, true);
        }
    }

    public static void reportHttpError(final String url, final int status, final Exception e) {
        try {
            // Without a connection the failure is not reported at all.
            if (!NetworkUtils.isNetworkAvailable(ConfigProvider.getContext())) return;

            // The per-URL sampling rate decides how many of these errors are sent; see
            // shouldSkipReport.
            int sampling = AppMonitorAgaent.getSampling(url);
            // shouldSkipReport returns true when this report is to be dropped.
            if (shouldSkipReport(sampling)) return;

            boolean isImage = AppMonitorAgaent.isImageRequest(url);
            Map<String, String> params = new HashMap<>();
            params.put("error", NetworkUtils.getExceptionName(e));
            params.put("url", url);
            params.put("status", String.valueOf(status));
            // Every sampled error is tracked, images under ERROR_IMAGE and others under
            // ERROR_HTTP, while only non-200, non-image errors also go through reportError below.
            AppMonitorAgaent.trackErrorMonitorEvent(isImage ? ErrorType.ERROR_IMAGE : ErrorType.ERROR_HTTP, params);
            if (status != HttpURLConnection.HTTP_OK && !isImage) {
                // The description takes the form "[http]-<path>-<exception class>(<status>)", for
                // example "[http]-/api/list-SocketTimeoutException(504)", so the host and query
                // are not included.
                AtomicReference<StringBuffer> desc = new AtomicReference<>(new StringBuffer("[http]-"));
                desc.get().append(new URL(url).getPath()).append("-");
                desc.get().append(e.getClass().getSimpleName()).append("(");
                desc.get().append(status).append(")");
                AppMonitorAgaent.reportError(desc.get().toString());
            }
        } catch (Exception execption) {
            LogHelper.getLogger(url).errorWithThrowable("report http monitor error", execption);
        }
    }

    public static void reportProxyError(String orginalUrl, int status, final ErrorType errorType, final Exception e) {
        try {
            if (AppMonitorAgaent.hasConfig() == false ||
                    AppMonitorAgaent.isImageRequest(orginalUrl)) return;

            // Both blocks need a non-null exception and the ERROR_PROXY type, so any other
            // errorType is ignored.
            if (e != null && errorType == ErrorType.ERROR_PROXY) {
                Map<String, String> monitorMap = new HashMap<>();
                // The tracked status is made positive, so -2 becomes "2" while the description
                // below keeps "(-2)". Appending "" turns a null message into "null".
                monitorMap.put("status", Math.abs(status) + "");
                monitorMap.put("error", e.getMessage() + "");
                monitorMap.put("url", orginalUrl);
                AppMonitorAgaent.trackErrorMonitorEvent(ErrorType.ERROR_PROXY, monitorMap);

            }

            if (e != null && errorType == ErrorType.ERROR_PROXY) {
                String desc = "[proxy]-" + sanitizeUrl(orginalUrl) + "-" + e.getMessage() + "(" + status + ")";
                AppMonitorAgaent.reportError(desc);
            }
        } catch (Exception execption) {
            LogHelper.getLogger(orginalUrl).errorWithThrowable("report proxy error", execption);
        }
    }

    // returns true when the report should be skipped; a sampling of 0 always skips
    private static boolean shouldSkipReport(int sampling) {
        // About one report in sampling is kept because 100 / sampling is integer division.
        // Sampling 1 gives 100 and keeps all, 10 keeps about 10%, and 3 gives 33 and keeps about
        // 33%. A negative sampling or one above 100 gives a threshold of 0 or less, so every
        // report is skipped.
        if (sampling == 0) return true;
        double rand = Math.random() * 100;
        double thresh = 100 / sampling;
        return (rand < thresh) ? false : true;
    }

    private static String sanitizeUrl(String url) {
        // Empty input returns null, which appears as "null" in the proxy description.
        if (TextUtils.isEmpty(url)) return null;

        try {
            URL urlObj = new URL(url);
            Map<String, String> params = parseQuery(urlObj.getQuery());
            String path = urlObj.getPath();
            String newQuery = "";
            Set<String> checkSet = AppMonitorConfig.getRetainParams();
            if (checkSet != null && checkSet.size() > 0) {
                for (String field : checkSet) {
                    String value = params.get(field);
                    if (!TextUtils.isEmpty(field) && !TextUtils.isEmpty(value)) {
                        newQuery = newQuery + field + "=" + value + "&";
                    }
                }
            }
            // Drops the trailing "&" that was added after the last kept pair.
            if (!TextUtils.isEmpty(newQuery)) {
                newQuery = newQuery.substring(0, newQuery.length() - 1);
            }
            return path + (!TextUtils.isEmpty(newQuery) ? "?" : "") + newQuery;
        } catch (Exception e) {
            LogHelper.getLogger(url).error(e);
        }
        // On a parse failure the full original URL is returned after logging.
        return url;
    }

    /**
     * Strips "amp;" so that "&amp;" separators split like "&". Pairs without a value are dropped,
     * and a duplicate key keeps its last value. For "a=b=c", only "b" is kept.
     */
    private static Map<String, String> parseQuery(String queryString) {
        // A null or empty query gives an empty map, so sanitizeUrl can look up keys without
        // checks.
        if (TextUtils.isEmpty(queryString)) return new HashMap<String, String>();
        queryString = queryString.replaceAll("amp;", "");
        String[] fields = queryString.split("&");
        Map<String, String> params = new HashMap<>();
        for (String field : fields) {
            String[] keyValue = field.split("=");
            if (keyValue.length > 1)
                params.put(keyValue[0], keyValue[1]);
        }
        return params;
    }
}
