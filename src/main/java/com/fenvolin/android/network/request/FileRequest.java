/*
 * Sends a file as the body of a POST. buildBody runs the setters again on the current values. A
 * file that was never set or no longer exists then throws IllegalArgumentException at send time,
 * and an unset media type becomes application/octet-stream. With a callback the body is wrapped
 * for progress, but execute passes none.
 */
package com.fenvolin.android.network.request;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.Request;

import com.fenvolin.android.network.callback.Callback2;

import java.io.File;

@RequestType(value = FileRequest.class)
public class FileRequest extends BaseRequest<FileRequest> {

    private static MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/octet-stream");

    private File file;
    private MediaType mediaType;

    public FileRequest() {
        super();
        method = "POST";
    }

    /**
     * Checks that the file exists only at the moment of the call; buildBody repeats the check.
     */
    public FileRequest setFile(File file) {
        if (file == null) {
            throw new IllegalArgumentException("The file cannot be null!");
        }
        if (!file.exists()) {
            throw new IllegalArgumentException("The file is not exsit!");
        }
        this.file = file;
        return this;
    }

    /**
     * null restores the default type.
     */
    public FileRequest setMediaType(MediaType mediaType) {
        if (mediaType != null) {
            this.mediaType = mediaType;
        } else {
            this.mediaType = DEFAULT_MEDIA_TYPE;
        }
        return this;
    }

    @Override
    public RequestBody buildBody() {
        setFile(file);
        setMediaType(mediaType);
        return RequestBody.create(mediaType, file);
    }

    @Override
    protected RequestBody wrapBody(RequestBody requestBody, Callback2 callback) {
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


}
