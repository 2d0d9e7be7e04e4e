/*
 * Sends one part of a file as a multipart form request and turns the server's JSON reply into
 * PartUploadCallback calls. upload() picks a file or byte-array part, then attaches the "param"
 * JSON built by buildParams and the "public" static headers. It refuses to send when either is
 * missing. Whole-file MD5s are cached by path and length, so a file split into blocks is hashed
 * once. saveToCache writes transformed bytes for FileUploadTask, which also takes its logger from
 * here.
 */
package com.melmerio.assessment.service.image;

import android.content.Context;
import android.text.TextUtils;

import com.melmerio.assessment.lib.account.AccountManager;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.HttpExecManager;
import com.fenvolin.net.KDUtil;
import com.fenvolin.net.multipart.ByteArrayPart;
import com.fenvolin.net.multipart.FilePart;
import com.fenvolin.net.multipart.MultipartBuilder;
import com.fenvolin.net.multipart.MultipartPart;
import com.fenvolin.net.multipart.ProgressListener;
import com.fenvolin.net.handler.JsonResponseHandler;
import com.fenvolin.net.request.FormBodyRequest;
import com.fenvolin.net.request.IRequest;
import com.fenvolin.net.upload.ResponseException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 文件分块上传执行类
 * 用来完成一块数据的上传
 */
class PartUploader {

    private static final Logger2 log = LoggerFactory.getLoggerForName("kdnet");
    /**
     * Whole-file MD5 keyed by "path_length", shared across all uploads.
     */
    private static final Map<String, String> paramCache = new ConcurrentHashMap<>();

    public static void upload(Context context, final UploadTarget mediaType, final FileUploadTask.PartParams params, final FileUploadTask.PartUploadCallback callback) {
        final MultipartPart part;
        // splitNum 1 covers WHOLE mode and BLOCK files of at most one block. In both cases the
        // file on disk is sent and params.data is not used.
        if (params.splitNum == 1) {                        // 文件刚好一块上传
            part = new FilePart(mediaType.getFieldName(), new File(params.filePath));
        } else {
            part = new ByteArrayPart(mediaType.getFieldName(), params.data, params.filePath, mediaType.getAcceptType());            //non-npe
        }
        MultipartBuilder builder = new MultipartBuilder();
        builder.addPart(part);
        FormBodyRequest request = new FormBodyRequest(context, mediaType.getUploadUrl(), builder);
        request.setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(long cur, long count) {
                // Passes params along so the caller can scale progress by block index.
                callback.onProgress(cur, count, params);
            }
        });

        // If building the params threw, the part fails instead of going out without them.
        Map<String, String> partParams = buildParams(context, mediaType, params);
        // buildParams returns an empty or partial map when it throws. For example, a failure while
        // reading the static headers leaves only "param".
        if (!partParams.containsKey("param") || !partParams.containsKey("public")) {
            if (callback != null) {
                callback.onError(new ResponseException("create part upload params error"));
            }
            return;
        }
        request.addParams(partParams);
        HttpExecManager.execute(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(IRequest request, int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(request, statusCode, headers, response);
                if (callback != null) {
                    // The reply must hold a "result" object with ret_code; otherwise onError
                    // reports a format error.
                    JSONObject result = response.optJSONObject("result");
                    if (result != null) {
                        logger.debug("receive data:[" + result.toString() + "]");
                    }
                    if (result != null && result.has("ret_code")) {
                        String code = result.optString("ret_code");
                        String success = result.optString("all_succuss");    //标识图片最终状态。 2 success，3 fail
                        String errorMsg = result.optString("ret_msg");
                        // The whole-file state is checked first. When it is not "2", ret_code
                        // decides the part outcome, so a "3" with ret_code "0" fires onMergeFail
                        // and then onPartSuccess.
                        if ("2".equals(success)) {
                            callback.onSuccess(params.filePath, mediaType.parseResult(result));
                        } else {
                            if ("3".equals(success)) {  //merger fail but upload success
                                callback.onMergeFail(params);
                            }
                            // "0" means the part was accepted and "4" means a repeated part. Any
                            // other code, including a missing value, goes to onError with ret_msg.
                            if ("0".equals(code)) {
                                callback.onPartSuccess(params);
                            } else if ("4".equals(code)) {
                                callback.onRepeatSuccess(params);
                            } else {
                                callback.onError(new ResponseException(errorMsg));
                            }
                        }

                    } else {
                        callback.onError(new ResponseException("response format error:" + (result == null ? "response is empty" : result.toString())));
                    }
                }
            }

            @Override
            public void onFailure(IRequest request, int statusCode, Header[] headers, String rawData, Throwable throwable) {
                super.onFailure(request, statusCode, headers, rawData, throwable);
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        }, 1);
    }

    /**
     * 构建请求参数
     */
    private static Map<String, String> buildParams(Context context, UploadTarget mediaType, FileUploadTask.PartParams part) {
        Map<String, String> params = new HashMap<>();
        try {
            //文件md5
            File file = new File(part.filePath);
            // Blocks of the same file share this lookup, so only the first block reads the whole
            // file.
            String md5All = paramCache.get(part.filePath + "_" + file.length());
            if (TextUtils.isEmpty(md5All)) {
                md5All = KDUtil.getFileMD5(new File(part.filePath));
                paramCache.put(part.filePath + "_" + file.length(), md5All);
            }

            JSONObject json = new JSONObject();
            json.put("app_type", "fangxinxuan");
            json.put("seq_id", part.seqId);                // 标识当前正在上传的文件的唯一ID。由客户端生成伪随机字符串。
            json.put("split_num", part.splitNum + ""); // 当前图片的分块数量。
            json.put("cur_idx", part.index);           // 当前传输的分块的index,从1开始。
            json.put("md5_all", md5All);              // 整张图片数据的md5码。
            // When no block bytes exist (WHOLE mode), the whole-file MD5 is sent as the part MD5.
            json.put("md5_cur", part.data != null ? KDUtil.md5(part.data) : md5All);  //当前传输的数据块的md5码。
            json.put("extend", mediaType.getFileExtension());
            Map<String, String> globalHeader = KDUtil.getConfigCommonHeader();
            // The user id comes from wduserID, else userID, and the session value from wduss, else
            // kduss. When the header map is null or empty, user_id, wduss and token are left out,
            // an error is logged, and the request still goes out.
            if (globalHeader != null && globalHeader.size() > 0) {
                String userId = globalHeader.get("wduserID");
                if (TextUtils.isEmpty(userId)) {
                    userId = globalHeader.get("userID");
                }
                String duss = globalHeader.get("wduss");
                if (TextUtils.isEmpty(duss)) {
                    duss = globalHeader.get("kduss");
                }
                json.put("user_id", userId);
                json.put("wduss", duss);
                json.put("token", AccountManager.getLoginInfo().getToken());
            } else {
                log.error("can't obtain userID");
            }
            params.put("param", json.toString());
            Map<String, String> publicParams = KDUtil.getStaticHeader(context);
            JSONObject jsonObject = KDUtil.parseMap2JsonObject(publicParams);
            params.put("public", jsonObject.toString());
        } catch (Exception e) {
            log.errorWithThrowable("create part upload params error", e);
        }
        return params;
    }

    /**
     * Writes data to a file named seqId in the app cache directory, replacing any existing file,
     * and returns it. Returns null for null or empty data or a write error, which FileUploadTask
     * reports as file not found.
     */
    static File saveToCache(Context context, String seqId, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        FileOutputStream out = null;
        try {
            File file = new File(context.getCacheDir(), seqId);
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return new File(context.getCacheDir(), seqId);
        } catch (Exception e) {
            log.errorWithThrowable("save data to file error", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }


    /**
     * Shared with FileUploadTask so both classes log under the same logger.
     */
    static Logger2 getLogger() {
        return log;
    }
}
