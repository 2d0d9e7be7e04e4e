/*
 * Adds the server's reply envelope on top of JSON dispatch. decryptBody decrypts and then gunzips
 * the raw bytes when the encryStatus and gzipType headers equal 1, and onJsonObject checks the
 * status object of the parsed reply. A zero or missing status_code sends the whole reply string to
 * onSuccess. A non-zero code or an exception goes through reportError, which logs, reports to
 * monitoring and then calls the four-argument onError hook.
 */
package com.fenvolin.android.network.kdnetadapter.handler;

import android.text.TextUtils;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.android.network.log.LogHelper;
import com.fenvolin.android.network.kdnetadapter.monitor.ConfigProvider;
import com.fenvolin.android.network.kdnetadapter.monitor.MonitorReporter;
import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.monitor.MonitorConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * This class will decrypt. Using {@link JsonDispatchHandler} if you not want this feature.
 */
public class JsonResponseHandler2<T> extends JsonDispatchHandler {

    /**
     * Receives the whole reply, envelope included, as a string; the result field is not pulled
     * out.
     */
    public void onSuccess(Map<String,String> headers, String result){}
    public void onError(String url, int statusCode, String data, Exception error){}

    @Override
    public final void reportError(String url, int statusCode, String data, MonitorConstants.ErrorType errorType, Exception error) {
        // data is the raw body or the serialized reply; when it is empty, the exception's message
        // is logged instead, so error is expected to be non-null.
        logResponse(url, TextUtils.isEmpty(data) ? error.getMessage() : data, true);

        // This is the final BaseResponseHandler.onError, which reports the HTTP error and calls
        // handleException before the proxy error is reported and the subclass hook runs.
        super.onError(url, statusCode, error);
        MonitorReporter.reportProxyError(url, statusCode, errorType, error);
        this.onError(url,statusCode,data,error);
    }

    @Override
    public final void onJsonObject(String url, int httpStatusCode, Map<String, String> headers, JSONObject responseJSON){
        super.onJsonObject(url, httpStatusCode, headers, responseJSON);
        try {
            JSONObject statusJson = responseJSON.optJSONObject("status");
            // A reply without a status object is only logged; neither onSuccess nor the onError
            // hook is called.
            if(statusJson == null){
                String errorMsg = "Format is not correct, there is no status field，url：["+url+"]";
                LogHelper.getLogger(url).error(errorMsg);
            } else {
                int statusCode = 0;
                // A missing status_code counts as 0, which means success; a value that is present
                // but not numeric makes getInt throw, and the catch below handles it.
                if(statusJson.has("status_code"))
                    statusCode = statusJson.getInt("status_code");
                String description = statusJson.optString("description") + statusJson.optString("status_reason");

                JSONObject dataJson = responseJSON.optJSONObject("result");
                if (0 != statusCode) { //server return error
                    // The server's status_code is passed on here in place of the HTTP status; the
                    // catch below uses the HTTP status.
                    this.reportError(url, statusCode, responseJSON.toString(), MonitorConstants.ErrorType.ERROR_PROXY, new Exception(description));
                } else { //server return success
                    deliver(url, headers, responseJSON.toString());
                }
            }
        }catch (Exception e){
            this.reportError(url, httpStatusCode, responseJSON.toString(), MonitorConstants.ErrorType.ERROR_PROXY, new Exception(e));
        }
    }

    @Override
    final byte[] decryptBody(String url, byte[] responseBody, Map<String,String> headers) {
        // Decryption runs before gunzip, so when both headers are 1 the gunzip input is the
        // decrypted bytes.
        if (isEncrypted(headers)) {
            String encryStatus = getParam(headers, "encryStatus");
            boolean isDaily = false;

            responseBody = SafeUtil.decrypt(ConfigProvider.getContext(), responseBody, encryStatus, isDaily); // 解密
        }

        if(isGzipped(headers)) {
            responseBody = gunzip(url, responseBody);
        }

        return responseBody;
    }

    /**
     * A null reply is logged as an empty string, which logResponse writes at error level as [].
     */
    private void deliver(String url, Map<String,String> headers, String responseJson) throws Exception{
        if (LogConfig.isEnabled()) {
            String response = responseJson == null ? "" : responseJson;
            this.logResponse(url, response, false);
        }

        this.onSuccess(headers, responseJson);
    }

    private boolean isEncrypted(Map<String,String> headers) {
        String param = getParam(headers, "encryStatus");
        // Only the value "1" counts; any other value, or a missing header, leaves the body as it
        // is.
        return !TextUtils.isEmpty(param) && "1".equalsIgnoreCase(param);
    }

    // case-insensitive header lookup
    private String getParam(Map<String,String> headers, String key) {
        if (headers == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // If several keys differ only in case, the first one met in the map's iteration order
        // wins.
        for (String headerKey : headers.keySet()) {
            if (headerKey.equalsIgnoreCase(key)) {
                return headers.get(headerKey);
            }
        }
        return null;
    }

    private boolean isGzipped(Map<String,String> headers) {
        String gzipType = getParam(headers, "gzipType");
        if (TextUtils.isEmpty(gzipType) || !"1".equalsIgnoreCase(gzipType)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null for null or empty input and for data that is not valid gzip; readBody then
     * passes a null body on, and the dispatch handler reports it as empty.
     */
    private static byte[] gunzip(String url, byte[] gzippedData) {
        Logger2 logger2 = LogHelper.getLogger(url);
        if (gzippedData != null && gzippedData.length != 0) {
            ByteArrayOutputStream _bos = new ByteArrayOutputStream();
            ByteArrayInputStream _bis = new ByteArrayInputStream(gzippedData);

            byte[] result;
            GZIPInputStream gis = null;
            try {
                gis = new GZIPInputStream(_bis);
                byte[] unGzipData = new byte[256];

                int n;
                // read returns -1 at the end of the stream, so the loop copies chunks of up to 256
                // bytes until then.
                while((n = gis.read(unGzipData)) >= 0) {
                    _bos.write(unGzipData, 0, n);
                }
                result = _bos.toByteArray();
            } catch (IOException e) {
                logger2.errorWithThrowable("uncompress error", e);
                result = null;
            } finally{
                try {
                    _bos.close();
                    if(null != gis) gis.close();
                } catch (Exception e) {
                    logger2.error(e);
                }
            }
            return result;
        } else {
            return null;
        }
    }


    // logs the response in chunks of 3072 characters
    private void logResponse(String url, String response, boolean isError) {

        Logger2 log = LogHelper.getLogger(url);
        String msg = "";
        if (!TextUtils.isEmpty(response)) {
            int fromIndex = 0;
            int chunkSize = 3072;
            // For example, a 7000-character response is logged as 0–3072 with the url prefix, then
            // as 3072–6144 and 6144–7000 without it.
            int endIndex = fromIndex + chunkSize;
            if (endIndex > response.length()) {
                endIndex = response.length();
            }

            while(fromIndex < endIndex) {
                msg = response.substring(fromIndex, endIndex);
                if (fromIndex == 0) {
                    if (isError) {
                        log.error("request[" + url + "] response.result=" + msg);
                    } else {
                        log.debug("request[" + url + "] response.result=" + msg);
                    }
                } else if (isError) {
                    log.error(msg);
                } else {
                    log.debug(msg);
                }

                fromIndex = endIndex;
                endIndex = fromIndex + chunkSize;
                if (endIndex > response.length()) {
                    endIndex = response.length();
                }
            }
        } else {
            // An empty response is logged at error level whatever isError says.
            log.error("request[" + url + "] response.result=[]");
        }
    }

}
