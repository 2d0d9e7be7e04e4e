/*
 * Wraps a request into a JSON envelope with a "header" of device params and a "body" of request
 * params plus proxy_timestamp, and stores a hash of it in the crc param. It can compress and
 * encrypt that envelope into the edata param and sign it as proxysign. setParams and applyParams
 * both run prepareParams, which builds the envelope; setGzip and setEncrypt then set their flags.
 * Encoding happens only once both flag headers exist, so the later of the two calls produces
 * edata. Before each enqueue the global Signer may replace the URL, and the session id is shared
 * by every instance and renewed after an idle interval.
 */
package com.fenvolin.android.network.kdnetadapter.request;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.android.network.callback.Callback2;
import com.fenvolin.android.network.request.MultipartRequest;
import com.fenvolin.android.network.request.RequestType;
import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.android.network.kdnetadapter.monitor.ConfigProvider;
import com.fenvolin.android.network.kdnetadapter.monitor.DeviceParams;
import com.fenvolin.android.network.kdnetadapter.monitor.EnvironmentInfo;
import com.fenvolin.android.network.kdnetadapter.monitor.JsonUtil;
import com.fenvolin.android.network.kdnetadapter.monitor.Providers;
import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.monitor.AppMonitorAgaent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@RequestType(BaseRequest.class)
public abstract class BaseRequest extends SessionRequest {

    /**
     * Envelope text from the last prepareParams, which encodeBody reads; params must be set before
     * setGzip or setEncrypt, or encodeBody gets null and returns null as edata.
     */
    private String requestJson;

    /**
     * Static, so every request shares one session; reads and writes go through the class lock in
     * getSessionId.
     */
    private static String sessionId = null;
    private static long sessionTime;

    @Override
    public SessionRequest applyParams(Map<String, String> params) {
        return prepareParams(params);
    }

    @Override
    public MultipartRequest setParams(Map params) {
        return prepareParams(params);
    }

    @Override
    public MultipartRequest setHeaders(Map headers) {
        return addDefaultHeaders(headers);
    }

    public String getSignId() {
        return params.get("signid");
    }

    public boolean isEncryptEnabled() {
        // Encryption counts as on only when the encryType header is exactly "1".
        return headers.get("encryType") != null && headers.get("encryType").equals("1");
    }

    /**
     * Only the first call sets header and param; a later call with the other value changes
     * nothing.
     */
    public BaseRequest setEncrypt(boolean isEncrypted) {
        if (this.headers.get("encryType") == null) {
            this.headers.put("encryType", isEncrypted ? "1" : "0");
        }
        if (this.params.get("encryType") == null) {
            this.params.put("encryType", isEncrypted ? "1" : "0");
        }
        // Encoding is keyed on the gzipType header, so it happens here only if setGzip already
        // ran; otherwise the later setGzip call does it.
        encodeAndSign("gzipType");
        return this;
    }

    public boolean isGzipEnabled() {
        return headers.get("gzipType") != null && headers.get("gzipType").equals("1");
    }

    public BaseRequest setGzip(boolean isGzip) {
        if (this.headers.get("gzipType") == null) {
            this.headers.put("gzipType", isGzip ? "1" : "0");
        }
        if (this.params.get("gzipType") == null) {
            this.params.put("gzipType", isGzip ? "1" : "0");
        }
        // Keyed on encryType, so this encodes only if setEncrypt already ran.
        encodeAndSign("encryType");
        return this;
    }

    public abstract String encrypt(byte[] source);

    @Override
    public void enqueue(Callback2 callback) {
        // The signer runs right before handing off, so it rewrites the URL as it stands at send
        // time.
        applyCustomSign();
        super.enqueue(callback);
    }

    /**
     * A null or empty result from the signer keeps the current URL.
     */
    private void applyCustomSign() {
        Providers.Signer signer = Providers.getSigner();
        if (signer != null) {
            String newUrl = signer.transform(getUrl());
            if (!TextUtils.isEmpty(newUrl)) {
                setUrl(newUrl);
            }
        }
    }

    /**
     * A null map is replaced by a new one; the four defaults overwrite caller values for the same
     * keys, and a caller's map is modified in place.
     */
    public BaseRequest addDefaultHeaders(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("Accept", "*/*");
        headers.put("Accept-Encoding", "geili-zip");
        headers.put("Content-Encoding", "geili-zip");
        headers.put("Accept-Language", "en-us");
        return (BaseRequest) super.setHeaders(headers);
    }

    public BaseRequest prepareParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // crc is the hash of the exact envelope text kept in requestJson, which encoding later
            // reuses.
            requestJson = buildEncryptedBody(jsonObject);
            params.put("crc", EnvironmentInfo.hash(requestJson));
        } catch (Throwable throwable) {
            // 上报 Exception
            LogHelper.getLogger(getUrl()).errorWithThrowable("An exception occurred when assembling the request parameters", throwable);
            // The failure is logged and reported with the partial envelope and stack trace, and it
            // is rethrown only when logging is enabled; otherwise the request goes on without crc.
            AppMonitorAgaent.reportError(
                    "[request]-[" + jsonObject.toString() + "]" + "\n" +
                            "-[" + stackTraceToString(throwable) + "]");
            if (LogConfig.isEnabled()){
                throw new RuntimeException(throwable.getMessage());
            }

        }

        // 替换版本
        String apiVersion = EnvironmentInfo.getApiVersion(ConfigProvider.getContext());
        // A caller-set apiv wins; the default is added only when non-empty.
        if (!params.containsKey("apiv") && !TextUtils.isEmpty(apiVersion)) {
            // 业务没有设置，则配置默认版本
            params.put("apiv", apiVersion);
        }
        if (!params.containsKey("platform")) {
            params.put("platform", "android");
        }
        computeUniqueCode();
        return (BaseRequest) super.applyParams(params);
    }

    /**
     * Hook for subclasses to change the body params before they are serialized; the default passes
     * them through.
     */
    protected Map<String, String> filterParams(Map<String, String> params) {
        return params;
    }

    /**
     * Merges straight into the held params without rebuilding the envelope, crc or uniqueCode;
     * null or empty input is ignored.
     */
    public BaseRequest addParams(Map<String, String> params) {
        if (null != params && params.size() > 0) {
            this.params.putAll(params);
        }
        return this;
    }

    private String buildEncryptedBody(JSONObject jsonObject) throws JSONException {

        // Taken at build time, so proxy_timestamp marks when the envelope was built, and it is
        // written as a JSON number.
        long proxyTimestamp = System.currentTimeMillis();
        Map<String, String> deviceParams = buildContextParams(ConfigProvider.getContext());
        jsonObject.put("header", JsonUtil.toJson(deviceParams));
        JSONObject bodyJson = JsonUtil.toJson(filterParams(super.getParams()));
        // 在body字段里增加proxy_timestamp请求参数
        bodyJson.put("proxy_timestamp", proxyTimestamp);
        jsonObject.put("body", bodyJson);
        String originalEncryptedData = jsonObject.toString();
        LogHelper.getLogger(getUrl()).debug("originalEncryptedData : " + originalEncryptedData);
        return originalEncryptedData;
    }


    private Map<String, String> buildContextParams(Context context) {
        Map<String, String> mergedParams = new HashMap<>();
        Map<String, String> deviceParams = DeviceParams.getParams(context);

        // session 相关
        String sessionId = getSessionId(context);
        if (!TextUtils.isEmpty(sessionId)) {
            deviceParams.put("sessionid", sessionId);
        }

        // With mergedParams empty, this only copies the device params.
        Map<String, String> contextParams = mergeParams(mergedParams, deviceParams);

        return contextParams;
    }

    /**
     * 按配置 gzip 压缩并加密数据，未开启加密时返回原数据
     */
    private String encodeBody(String source) throws Exception {

        String encryptedData = source;
        if (null == source) {
            return null;
        }

        // Uses the platform default charset, UTF-8 on Android; gzip runs before encryption, so the
        // cipher sees compressed bytes.
        byte[] encrypted = source.getBytes();
        if (isGzipEnabled()) {
            // gzip
            encrypted = ConfigProvider.compress(encrypted);
        }
        if (isEncryptEnabled()) {
            // 加密
            encryptedData = encrypt(encrypted);
        }

        return encryptedData;
    }

    /**
     * 对请求数据签名，更新请求参数
     */
    private void updateSign(String signId) {

        String proxySign = null;
        if (null != signId) {
            // proxysign is written only when edata exists and is non-null, while signid is written
            // whenever a sign id is present.
            if (params.containsKey("edata")) {
                String edata = params.get("edata");
                if (null != edata) {
                    // The parts are concatenated without a separator, e.g. edata "abc" and sign id
                    // "7" hash "edata=abcsignid=7".
                    proxySign = EnvironmentInfo.hash("edata=" + edata + "signid=" + signId);

                    // 截取16位
                    int len = proxySign.length();
                    // Keeps the last 16 characters, e.g. a 32-character hash keeps characters 17
                    // to 32.
                    if (len > 16) {
                        proxySign = proxySign.substring(len - 16);
                    }

                    params.put("proxysign", proxySign);
                    LogHelper.getLogger(getUrl()).debug("md5 of request sign : " + proxySign);
                }
            }
            params.put("signid", signId);
        }
    }

    /**
     * 判断数据是否需要加密
     */
    private void encodeAndSign(String key) {
        try {
            // Encodes at most once: once edata is present, later flag calls only refresh the
            // signature.
            if (headers.containsKey(key) && !params.containsKey("edata")) {

                String encryptedData = encodeBody(requestJson);
                LogHelper.getLogger(getUrl()).info("encryptedData : " + encryptedData);

                this.params.put("edata", encryptedData);
            }
            String signId = getSignId();
            updateSign(signId);
        } catch (Exception e) {
            // Failures are printed and swallowed, leaving edata and signature as they were before
            // the failing step.
            e.printStackTrace();
        }
    }

    /**
     * Keys in userParams override commonParams; null or empty maps are skipped.
     */
    private Map<String, String> mergeParams(Map<String, String> userParams,
                                            Map<String, String> commonParams) {
        Map<String, String> mergedParams = new HashMap<>();
        if (null != commonParams && commonParams.size() > 0) {
            mergedParams.putAll(commonParams);
        }
        if (null != userParams && userParams.size() > 0) {
            mergedParams.putAll(userParams);
        }
        return mergedParams;
    }


    /**
     * Returns "[crash]-", a newline, then the full stack trace; null input gives null.
     */
    private String stackTraceToString(Throwable throwable) {
        String stackTraceString = null;
        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            stringWriter.append("[crash]-");
            stringWriter.append("\n");
            PrintWriter writer = null;
            try {
                writer = new PrintWriter(stringWriter);
                throwable.printStackTrace(writer);
                writer.flush();
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
            stackTraceString = stringWriter.toString();
        }
        return stackTraceString;
    }

    private String getSessionId(Context context) {
        // sessionId 与 sessionTime 为全局共享，按类加锁
        synchronized (BaseRequest.class) {
            long currentTime = System.currentTimeMillis();
            // An id is reused while it exists and was touched within the interval, and only
            // foreground use refreshes the timestamp. With the 30000 ms default, an id touched at
            // t and used in the foreground at t+20000 restarts its timer; if that use is in the
            // background instead, a request at t+35000 gets a new id.
            if (!TextUtils.isEmpty(sessionId) && currentTime - sessionTime <= getSessionInterval(context)) {
                if (EnvironmentInfo.isAppInForeground(context)) {
                    sessionTime = currentTime;
                }
            } else {
                sessionId = buildSessionId(currentTime);
                sessionTime = currentTime;
            }
            return sessionId;
        }
    }

    private static String buildSessionId(long time) {
        // The id is "ks_3_", the millisecond time, "_" and a random number from 0 to 999999, which
        // separates ids made in the same millisecond.
        return "ks_3_" + time + "_" + new Random().nextInt(1000000);
    }

    private long getSessionInterval(Context context) {
        // Default is 30000 ms; the config value is read as whole seconds, e.g. "60" gives 60000,
        // and a non-numeric value is logged and the default kept.
        long interval = 30000;
        try {
            String value = EnvironmentInfo.getConfigValue(context, "sessionid_interval", "interval");
            if (!TextUtils.isEmpty(value)) {
                LogHelper.getLogger(getUrl()).debug("session interval：[" + value + "]");
                interval = Integer.parseInt(value) * 1000;
            }
        } catch (Exception e) {
            LogHelper.getLogger(getUrl()).error(e);
        }
        return interval;
    }

}
