package com.fenvolin.android.network.request;

import a.aa;
import a.p;
import a.r;
import a.u;
import a.v;
import a.z;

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

    private List<FileWrapper> fileWrappers = new ArrayList<>();
    private Map<String, String> params2 = new HashMap<>();

    public MultipartRequest() {
        super();
        method = "POST";
    }

    @Override
    public aa buildBody() {
        aa multipartBody;
        // params2 now points at the current params map, so params set after construction are used.
        params2 = params;
        // With at least one file, the multipart body holds the params as parts, followed by one
        // part per file. With no files, a form body carries the params alone.
        if (fileWrappers != null && !fileWrappers.isEmpty()) {
            v.a_2 multipartBuilder = new v.a_2()
                    .a(v.e);
            addParams(multipartBuilder);
            for (int i = 0; i < fileWrappers.size(); i++) {
                FileWrapper fileWrapper = fileWrappers.get(i);
                LogHelper.getLogger(getUrl()).info((Object) fileWrapper.file.getAbsolutePath());
                // The type comes from the file name, not from the file contents.
                u fileMediaType = u.a(guessMimeType(fileWrapper.filename));
                // guessMimeType never returns null, so a media type is always supplied.
                aa fileBody = aa.a(fileMediaType, fileWrapper.file);
                //这个Content-Disposition为自己定义的名称,Content-Disposition：文件上传
                multipartBuilder.a(fileWrapper.key, fileWrapper.filename, fileBody);
            }
            multipartBody = multipartBuilder.a();
        } else {
            p.a_2 formBodyBuilder = new p.a_2();
            enqueue(formBodyBuilder);
            multipartBody = formBodyBuilder.a();
        }
        return multipartBody;
    }

    @Override
    protected aa wrapBody(aa requestBody, Callback2 callback) {
        if (callback != null) {
            return wrapWithProgress(requestBody, callback);
        }
        return requestBody;
    }

    @Override
    public z buildCall(aa wrapperRequestBody) {
        return requestBuilder.a(url)
                .a(tag)
                .a(buildHeaders())
                .a(wrapperRequestBody)
                .b();
    }

    /**
     * '#' is removed and the name URL-encoded before the lookup in the JDK file name map. An
     * unknown name or an encoding failure gives application/octet-stream. A null filename throws.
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
     * Each pair becomes a form-data part named by its key. Pairs with a null key or value are
     * logged but not added.
     */
    private void addParams(v.a_2 multipartBuilder) {

        if (params2 != null && !params2.isEmpty()) {
            for (String key : params2.keySet()) {
                LogHelper.getLogger(getUrl()).info((Object) ("Param ===> " + key + " : " + params2.get(key)));
                if (key != null && params2.get(key) != null) {
                    multipartBuilder.a(r.a("Content-Disposition", "form-data; name=\"" + key + "\""),
                            aa.a(null, params2.get(key)));
                }
            }
        }
    }

    /**
     * Same rule as addParams: pairs with a null key or value are left out of the form body.
     */
    private void enqueue(p.a_2 formBodyBuilder) {
        if (params2 != null) {
            for (String key : params2.keySet()) {
                if (key != null && params2.get(key) != null) {
                    formBodyBuilder.a(key, params2.get(key));
                }
            }
        }
    }

    /**
     * file must be non-null, because buildBody and toString dereference it. filename must be
     * non-null for guessMimeType. key names the form field, and filename is the name sent with the
     * part.
     */
    public static class FileWrapper {

        public File file;

        public String filename;

        public String key;

        @Override
        public String toString() {
            return "FileWrapper{" +
                    "file=" + file.getAbsolutePath() +
                    ", filename='" + filename + '\'' +
                    ", key='" + key + '\'' +
                    '}';
        }

    }
}
