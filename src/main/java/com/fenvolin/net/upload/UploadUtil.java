/*
 * Sends one upload request for a whole file or for one block of it, and turns the server's JSON
 * reply into listener calls. uploadData builds a multipart form holding the data part plus two
 * text fields from createPartUploadParams, then runs it through HttpExecManager. The "param" field
 * describes the block and user, and the "public" field carries the static headers. A process-wide
 * cache keeps whole-file MD5 digests so a file is not rehashed for each of its blocks.
 * createTempFile writes bytes into the app cache directory.
 */
package com.fenvolin.net.upload;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.HttpExecManager;
import com.fenvolin.net.KDUtil;
import com.fenvolin.net.handler.JsonResponseHandler;
import com.fenvolin.net.multipart.ByteArrayPart;
import com.fenvolin.net.multipart.FilePart;
import com.fenvolin.net.multipart.MultipartBuilder;
import com.fenvolin.net.multipart.MultipartPart;
import com.fenvolin.net.multipart.ProgressListener;
import com.fenvolin.net.request.FormBodyRequest;
import com.fenvolin.net.request.IRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.json.JSONObject;

class UploadUtil {

    private static final Logger2 logger = LoggerFactory.getLoggerForName("kdnet");
    /**
     * Key is the path plus "_" plus the file length, for example "/sdcard/a.jpg_2048". It is a
     * concurrent map so any thread can read and fill it, and this class never removes entries.
     */
    private static final Map<String, String> md5Cache = new ConcurrentHashMap<String, String>();

    public static void uploadData(Context context, final MediaType mediaType, final UploadTask.UploadParams params, final UploadTask.UploadListener listener) {
        MultipartPart part;
        // With a single block the file itself is sent and params.data is not used; with several
        // blocks the part carries only this block's bytes, named after the file path.
        if (params.splitNum == 1) {
            //only one block,upload the file
            part = new FilePart(mediaType.getTypeName(), new File(params.filePath));
        } else {
            part = new ByteArrayPart(mediaType.getTypeName(), params.data, params.filePath, mediaType.getMimeType());
        }

        MultipartBuilder builder = new MultipartBuilder();
        builder.addPart(part);
        FormBodyRequest request = new FormBodyRequest(context, mediaType.getUrl(), builder);
        request.setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(long uploadSize, long totalSize) {
                listener.onProgress(uploadSize, totalSize, params);
            }
        });
        // Built before sending. If either field is missing, which happens when building them
        // threw, the request is never sent and the listener gets one failure.
        Map<String, String> partUploadParams = createPartUploadParams(context, mediaType, params);
        if (!partUploadParams.containsKey("param") || !partUploadParams.containsKey("public")) {
            if (listener != null) {
                listener.onFail(new ResponseException("create part upload params error"));
            }
            return;
        }
        request.addParams(partUploadParams);

        HttpExecManager.execute(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(IRequest request, int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(request, statusCode, headers, response);
                if (listener != null) {
                    JSONObject result = response.optJSONObject("result");
                    if (result != null) {
                        logger.debug("receive data:[" + result.toString() + "]");
                    }
                    // A missing result object or a missing ret_code is reported through onFail as
                    // a format error that includes the raw result text.
                    if(result != null && result.has("ret_code")){

                        String retCode = result.optString("ret_code");
                        String allSuccess = result.optString("all_succuss");
                        String retMsg = result.optString("ret_msg");

                        // all_succuss "2" ends the upload with onSuccess and the parsed result.
                        // Otherwise "3" calls onBlockExists and ret_code is still checked, so one
                        // reply can trigger both onBlockExists and onBlockSuccess. ret_code "0"
                        // gives onBlockSuccess, "4" gives onParamError, and any other value fails
                        // with ret_msg.
                        if("2".equals(allSuccess)){
                            listener.onSuccess(params.filePath, mediaType.parseResult(result));
                        }else{
                            if("3".equals(allSuccess)){
                                listener.onBlockExists(params);
                            }
                            if("0".equals(retCode)){
                                listener.onBlockSuccess(params);
                            }else if("4".equals(retCode)){
                                listener.onParamError(params);
                            }else{
                                listener.onFail(new ResponseException(retMsg));
                            }
                        }
                    }else{
                        //response format error
                        listener.onFail(new ResponseException("response format error:" + (result == null ? "response is empty":result.toString())));
                    }
                }
            }

            @Override
            public void onFailure(IRequest request, int statusCode, Header[] headers, String responseStr, Throwable error) {
                // Transport or HTTP errors pass the underlying throwable straight to onFail.
                super.onFailure(request, statusCode, headers, responseStr, error);
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        }, HttpExecManager.TASK_TYPE_NORMAL);
    }

    /**
     * Returns whatever was added before any exception, so callers must check for both "param" and
     * "public" rather than trust the map.
     */
    private static Map<String, String> createPartUploadParams(Context context, MediaType mediaType, UploadTask.UploadParams params) {
        Map<String, String> uploadParams = new HashMap<String, String>();

        try {
            File file = new File(params.filePath);
            // The cache avoids hashing the whole file again for every block; a different file
            // length forces a fresh digest.
            String file_md5 = md5Cache.get(params.filePath + "_" + file.length());
            if(TextUtils.isEmpty(file_md5)){
                file_md5 = KDUtil.getFileMD5(new File(params.filePath));
                md5Cache.put(params.filePath + "_" + file.length(), file_md5);
            }

            JSONObject paramJsonObject = new JSONObject();
            paramJsonObject.put("seq_id", params.seqId);
            paramJsonObject.put("split_num", "" + params.splitNum);
            paramJsonObject.put("cur_idx", params.curIdx);
            paramJsonObject.put("md5_all", file_md5);
            // Each block carries its own digest. A whole-file upload has no data, so it reuses the
            // file digest and md5_cur equals md5_all.
            paramJsonObject.put("md5_cur", params.data != null ? KDUtil.md5(params.data) : file_md5);
            paramJsonObject.put("extend", mediaType.getExtension());
            Map<String, String> commonHeader = KDUtil.getConfigCommonHeader();
            if (commonHeader != null && commonHeader.size() > 0) {
                // wduserID is preferred, with userID as fallback, and wduss is preferred, with
                // kduss as fallback. With no common headers both fields are left out and only an
                // error is logged.
                String userId = commonHeader.get("wduserID");
                if (TextUtils.isEmpty(userId)) {
                    userId = commonHeader.get("userID");
                }
                String duss = commonHeader.get("wduss");
                if (TextUtils.isEmpty(duss)) {
                    duss = commonHeader.get("kduss");
                }
                paramJsonObject.put("user_id", userId);
                paramJsonObject.put("wduss", duss);
            } else {
                logger.error("can't obtain userID");
            }

            uploadParams.put("param", paramJsonObject.toString());

            Map<String, String> headers = KDUtil.getStaticHeader(context);
            JSONObject headerJsonObject = KDUtil.parseMap2JsonObject(headers);
            uploadParams.put("public", headerJsonObject.toString());

        } catch (Exception e) {
            logger.errorWithThrowable("create part upload params error", e);
        }

        return uploadParams;
    }

    /**
     * Returns null for null or empty data or on any write error; a file with the same name already
     * in the cache directory is overwritten.
     */
    static File createTempFile(Context context, String tempFileName, byte[] data) {
        if (data == null || data.length == 0) return null;

        FileOutputStream fileOutputStream = null;
        try {
            File tempFile = new File(context.getCacheDir(), tempFileName);
            fileOutputStream = new FileOutputStream(tempFile);
            fileOutputStream.write(data);
            fileOutputStream.flush();

            tempFile = new File(context.getCacheDir(), tempFileName);
            return tempFile;
        } catch (Exception e) {
            logger.errorWithThrowable("save data to file error", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    // ignore close failure
                }
            }

        }
        return null;
    }

    static Logger2 getLogger() {
        return logger;
    }
}
