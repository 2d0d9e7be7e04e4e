/*
 * Packs a request's parameters into one encoded payload plus plain routing fields. getParams
 * builds a JSON object with two parts: a header part holding device headers, subclass headers and
 * a session id, and a body part holding the subclass-adjusted parameters plus a timestamp. The
 * JSON string is gzipped when flagged and, when encryption is on, passed to the subclass's
 * encryptPostData. It is then sent under the edata key beside a crc, an optional signature, the
 * key id, apiv, platform and flag fields. getHeaders reports the same encryption and gzip flags,
 * and one session id is shared by every instance through static fields.
 */
package com.fenvolin.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.fenvolin.net.KDUtil;
import com.fenvolin.net.NetContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public abstract class AbsEncryptRequest extends DefaultRequest {
    private static final String ENCRYPT_PARAMS_KEY = "edata";

    public static final String ENCRY_TYPE_YES = "1";

    public static final String ENCRY_TYPE_NO = "0";

    public static final String ENCRY_TYPE = "encryType";

    public static final String GZIP_TYPE = "gzipType";

    public static final String ENCRY_STATUS = "encryStatus";


    public static final String GZIP_TYPE_YES = "1";

    public static final String GZIP_TYPE_NO = "0";

    /**
     * When set, getParams adds a proxysign and signid pair; the key is sent as signid, while the
     * value only feeds the hash.
     */
    private ParamPair mSignInfo;

    protected abstract void setKID(String kid);

    /**
     * Identity-keyed, so two equal but distinct key strings both stay; these entries go into the
     * form unencrypted, after the payload is built.
     */
    private Map<String, String> mExtraParams;

    /**
     * Shared across instances and guarded by the synchronized checkOrCreateNewSessionID.
     */
    private static long mLastSessionActiveTime;
    private static String mSessionID;

    private boolean mShouldEncrypt = true;
    private boolean mShouldGZIP = false;

    //请求与响应使用的内容编码
    public static final String FENVOLIN_REQUEST_ENCODING = "geili-zip";

    public AbsEncryptRequest(Context context, int method, String url) {
        super(context, method, url);
    }

    public AbsEncryptRequest(Context context, String url) {
        // Method 1 rather than 0, so DefaultRequest keeps parameters in the body instead of the
        // query string.
        this(context, 1, url);
    }

    public abstract String getKID();
    public abstract String encryptPostData(byte[] src);

    final public ParamPair getSignInfo() {
        return mSignInfo;
    }

    final public void setSignInfo(ParamPair mSignInfo) {
        this.mSignInfo = mSignInfo;
    }

    public void setShouldEncrypt(boolean encrypt) {
        this.mShouldEncrypt = encrypt;
    }

    public boolean shouldEncrypt(){
        return mShouldEncrypt;
    }

    public void setShouldGZIP(boolean gzip){
        this.mShouldGZIP = gzip;
    }

    public boolean shouldGZIP(){
        return mShouldGZIP;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Starts from headers added through DefaultRequest; the fixed entries below overwrite any
        // with the same name.
        Map<String, String> headers = super.getHeaders();
        if (null == headers) {
            headers = new HashMap<String, String>();
        }
        headers.put("Accept", "*/*");
        headers.put("Accept-Encoding", FENVOLIN_REQUEST_ENCODING);
        headers.put("Content-Encoding", FENVOLIN_REQUEST_ENCODING);
        headers.put("Accept-Language", "en-us");
        headers.put("encryType", shouldEncrypt() ? ENCRY_TYPE_YES : ENCRY_TYPE_NO);
        headers.put("gzipType", shouldGZIP() ? GZIP_TYPE_YES : GZIP_TYPE_NO);
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject req = new JSONObject();
        try {
            long timestamp = System.currentTimeMillis();

            JSONObject jheader = ParamJsonUtil.toJson(getAllCustomerHeader(NetContext.getAppContext()));
            req.put("header", jheader);

            Map<String, String> originParams = super.getParams();
            // The subclass hook runs before the timestamp is added, so it can't remove
            // proxy_timestamp.
            originParams = adjustParams(originParams);
            JSONObject jbody = ParamJsonUtil.toJson(originParams);
            jbody.put("proxy_timestamp", timestamp);
            req.put("body", jbody);

            String postString = req.toString();
            String encrypDataStr = gzipOrEncryptPostData(postString);

            params.put(ENCRYPT_PARAMS_KEY, encrypDataStr);
            // crc is the MD5 of the plain JSON, taken before gzip or encryption.
            params.put("crc", CodecUtil.md5Hex(postString));

            ParamPair signInfo = getSignInfo();
            if (null != signInfo) {
                // Hashes the literal text edata=<payload>signid=<sign value>; a digest longer than
                // 16 characters is cut to its last 16, so a 32-character hex digest keeps
                // characters 17 to 32.
                String paramStr = ENCRYPT_PARAMS_KEY + "=" + encrypDataStr + "signid=" + signInfo.getValue();
                String sign = CodecUtil.md5Hex(paramStr);
                int length = sign.length();
                if (length > 16) {
                    sign = sign.substring(length - 16);
                }
                params.put("proxysign", sign);
                params.put("signid", signInfo.getKey());
                if (LogConfig.isEnabled())
                    logger.debug("request,sign:" + sign);
            }
            logger.debug("request[" + getUrl() + "] post data:[" + postString + "] kid:[" + getKID() + "]-isBGRequest[" + isBackgroudRequest() + "]");
        } catch (Exception ex) {
            // Logs the error, reports the partial JSON with the stack trace, then rethrows, so no
            // half-built parameter map is returned.
            logger.errorWithThrowable("An exception occurred when assembling the request parameters", ex);
            AppMonitorAgaent.reportError("[request]-[" + req.toString() + "]\n-[" + createThrowMessage(ex) + "]", this.isBackgroudRequest());
            throw new IllegalStateException("failed to assemble request parameters", ex);
        }
        // Extra params are added with putAll after the payload, so an equal key, even edata or
        // crc, replaces the computed value.
        Map<String, String> extraParams = getExtraParams();
        if (extraParams != null && extraParams.size() > 0) {
            params.putAll(extraParams);
        }
        // apiv, platform, kid and the two flags are filled in only when absent, so an extra param
        // with that key wins.
        String apiv = KDUtil.getAPIV(NetContext.getAppContext());
        if (!params.containsKey("apiv") && !TextUtils.isEmpty(apiv)) {
            params.put("apiv", apiv);
        }

        if (!params.containsKey("platform")) {
            params.put("platform", "android");
        }
        if (!params.containsKey("kid")) {
            params.put("kid", getKID());
        }
        if (!params.containsKey("encryType")){
            params.put("encryType", shouldEncrypt() ? ENCRY_TYPE_YES : ENCRY_TYPE_NO);
        }
        if (!params.containsKey("gzipType")){
            params.put("gzipType", shouldGZIP() ? GZIP_TYPE_YES : GZIP_TYPE_NO);
        }

        return params;
    }

    private String gzipOrEncryptPostData(String src) throws Exception{
        if (src == null)
            return null;
        // getBytes with no argument uses the platform default charset.
        byte[] srcbytes = src.getBytes();

        if (shouldGZIP()){
            srcbytes = CodecUtil.gzipBytes(srcbytes);
        }

        if (shouldEncrypt()){
            return encryptPostData(srcbytes);
        }
        else{
            return src;
        }
    }

    /**
     * Hook for subclasses to edit or replace the parameters before they go into the encoded body;
     * the base returns them unchanged.
     */
    protected Map<String, String> adjustParams(Map<String, String> originParams){
        return originParams;
    }

    /**
     * Returns a copy of the raw parameters from DefaultRequest, without the payload wrapping that
     * getParams adds.
     */
    public Map<String, String> getOriginalRequestParams(){
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> originParams = super.getParams();
        if (originParams != null){
            params.putAll(originParams);
        }
        return params;
    }

    /**
     * 可以在子类中覆盖
     */
    protected Map<String, String> getCustomerHeader() {
        return new HashMap<String, String>();
    }

    /**
     * 把 device header 和 custome header 合并成一个 map
     */
    private Map<String, String> getAllCustomerHeader(Context context) {
        // getDeviceHeaders builds a new map on each call, so adding sessionid here doesn't touch
        // the shared device cache.
        Map<String, String> customer_header = getCustomerHeader();
        Map<String, String> device_header = DeviceInfo.getDeviceHeaders(context);
        String sessionid = checkOrCreateNewSessionID(context);
        if (!TextUtils.isEmpty(sessionid)) {
            device_header.put("sessionid", sessionid);
        }
        return mergerMap(customer_header, device_header);
    }

    public Map<String, String> getExtraParams() {
        return mExtraParams;
    }

    /**
     * The map is created even when params is empty, so getExtraParams returns non-null after any
     * call.
     */
    public void addExtraParams(Map<String, String> params) {
        if (mExtraParams == null) {
            mExtraParams = new IdentityHashMap<String, String>();
        }
        if (params == null || params.size() == 0) {
            return;
        }
        mExtraParams.putAll(params);
    }

    public void addExtraParam(String param, String key) {
        if (mExtraParams == null) {
            mExtraParams = new IdentityHashMap<String, String>();
        }
        mExtraParams.put(param, key);
    }


    /**
     * Custom entries are copied last, so they replace device entries with the same key.
     */
    private Map<String, String> mergerMap(Map<String, String> customer_header, Map<String, String> device_header) {
        Map<String, String> result = new HashMap<String, String>();
        if (device_header != null && device_header.size() > 0) {
            result.putAll(device_header);
        }
        if (customer_header != null && customer_header.size() > 0) {
            result.putAll(customer_header);
        }
        return result;
    }

    /**
     * Returns "[crash]-", a newline and the full stack trace, or null when throwable is null.
     */
    private String createThrowMessage(Throwable throwable) {
        String message = null;
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            writer.append("[crash]-");
            writer.append("\n");
            PrintWriter printWriter = null;
            try {
                printWriter = new PrintWriter(writer);
                throwable.printStackTrace(printWriter);
                printWriter.flush();
            } finally {
                printWriter.close();
            }

            message = writer.toString();
        }
        return message;
    }


    /**
     * Starts a new id when none exists or when the time since last activity exceeds the interval.
     * With the 30 000 ms default, last activity at 10 000 and now at 45 000 give a gap of 35 000,
     * so a new id is made. Otherwise the activity time is refreshed only while the app is in the
     * foreground, so background requests let the id expire.
     */
    private synchronized static String checkOrCreateNewSessionID(Context context) {
        long nowTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(mSessionID) || (nowTime - mLastSessionActiveTime) > getSessionMillis(context)) {
            mSessionID = createNewSession(context, nowTime);
            mLastSessionActiveTime = nowTime;
        } else if (KDUtil.isAppOnForeground(context)) {
            mLastSessionActiveTime = nowTime;
        }
        return mSessionID;
    }

    private static String createNewSession(Context context, long nowTime) {
        // The id text is ks_3_, the current millis, an underscore and a random number from 0 to
        // 999 999.
        return "ks_3_" + nowTime + "_" + new Random().nextInt(1000000);
    }

    /**
     * The config value is in seconds: "60" gives 60 000 ms. Empty, missing or unparsable values
     * fall back to 30 000 ms.
     */
    private static long getSessionMillis(Context context) {
        try {
            String interval = KDUtil.getConfigParams(context, "sessionid_interval", "interval");
            if (!TextUtils.isEmpty(interval)) {
                logger.debug("session interval：[" + interval + "]");
                return Integer.parseInt(interval) * 1000;
            }
        } catch (Exception e) {
        }
        return 30 * 1000;
    }

}
