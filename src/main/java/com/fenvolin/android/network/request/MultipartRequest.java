/*
 * Sends a POST whose body is built from the params map and the file list. With at least one file
 * the body is multipart/form-data: one part per non-null param, then one part per file, typed by
 * its file name. With no files it is a URL-encoded form of the params. buildBody points bodyParams
 * at params, and both helpers read from it. A callback makes the body report progress.
 */
package com.fenvolin.android.network.request;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;

import com.fenvolin.android.network.callback.Callback2;
import com.fenvolin.android.network.log.LogHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RequestType(value = MultipartRequest.class)
public class MultipartRequest extends BaseRequest<MultipartRequest> {

    /**
     * Each entry becomes a form-data part named by key, with filename as the file name sent.
     */
    private List<FileWrapper> fileWrappers = new ArrayList<>();
    /**
     * Overwritten by buildBody before either helper reads it.
     */
    private Map<String, String> bodyParams = new HashMap<>();

    public MultipartRequest() {
        super();
        method = "POST";
    }

    @Override
    public RequestBody buildBody() {
        RequestBody multipartBody;
        // bodyParams now points at the current params map, so params set after construction are used.
        bodyParams = params;
        if (fileWrappers != null && !fileWrappers.isEmpty()) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            addParams(multipartBuilder);
            for (int i = 0; i < fileWrappers.size(); i++) {
                FileWrapper fileWrapper = fileWrappers.get(i);
                LogHelper.getLogger(getUrl()).info(fileWrapper.file.getAbsolutePath());
                // The MIME type comes from the file name, not the file content.
                MediaType fileMediaType = MediaType.parse(guessMimeType(fileWrapper.filename));
                RequestBody fileBody = RequestBody.create(fileMediaType, fileWrapper.file);
                //这个Content-Disposition为自己定义的名称,Content-Disposition：文件上传
                multipartBuilder.addFormDataPart(fileWrapper.key, fileWrapper.filename, fileBody);
            }
            multipartBody = multipartBuilder.build();
        } else {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            addFormParams(formBodyBuilder);
            multipartBody = formBodyBuilder.build();
        }
        return multipartBody;
    }

    @Override
    protected RequestBody wrapBody(RequestBody requestBody, Callback2 callback) {
        // Progress is reported only for enqueue, since execute passes no callback.
        if (callback != null) {
            return wrapWithProgress(requestBody, callback);
        }
        return requestBody;
    }

    @Override
    public Request buildCall(RequestBody wrapperRequestBody) {
        return requestBuilder.url(url)
                .tag(tag)
                .headers(buildHeaders())
                .post(wrapperRequestBody)
                .build();
    }

    /**
     * Removes '#', URL-encodes the name as UTF-8 and asks URLConnection's file name map for a
     * type; no match falls back to application/octet-stream.
     */
    private String guessMimeType(String filename) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = null;
        try {
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(filename.replace("#", ""), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Logs every entry but adds only those with a non-null key and value; each part has just a
     * Content-Disposition header and a text body with no content type.
     */
    private void addParams(MultipartBody.Builder multipartBuilder) {

        if (bodyParams != null && !bodyParams.isEmpty()) {
            for (String key : bodyParams.keySet()) {
                LogHelper.getLogger(getUrl()).info("Param ===> " + key + " : " + bodyParams.get(key));
                if (key != null && bodyParams.get(key) != null) {
                    multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                            RequestBody.create(null, bodyParams.get(key)));
                }
            }
        }
    }

    /**
     * Skips null keys and values; FormBody.Builder URL-encodes each pair.
     */
    private void addFormParams(FormBody.Builder formBodyBuilder) {
        if (bodyParams != null) {
            for (String key : bodyParams.keySet()) {
                if (key != null && bodyParams.get(key) != null) {
                    formBodyBuilder.add(key, bodyParams.get(key));
                }
            }
        }
    }

    /**
     * Plain holder for one file part: the file to send, the name reported to the server, and the
     * form field name.
     */
    public static class FileWrapper {

        public File file;

        public String filename;

        public String key;

        @Override
        public String toString() {
            // Calls getAbsolutePath, so file must be set before toString.
            return "FileWrapper{" +
                    "file=" + file.getAbsolutePath() +
                    ", filename='" + filename + '\'' +
                    ", key='" + key + '\'' +
                    '}';
        }

    }
}
