/*
 * Sends a string as the body of a POST. buildBody runs the setters again, so content that was
 * never set throws IllegalArgumentException at send time, and an unset media type becomes
 * text/plain with UTF-8. The body is never wrapped, so no progress is reported.
 */
package com.fenvolin.android.network.request;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.Request;

@RequestType(value = TextRequest.class)
public class TextRequest extends BaseRequest<TextRequest> {

    private static MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public TextRequest() {
        method = "POST";
    }

    /**
     * Rejects null at once; buildBody checks again.
     */
    public TextRequest setContent(String content) {
        if (content == null) {
            throw new IllegalArgumentException("The content can not be null !");
        }
        this.content = content;
        return this;
    }

    /**
     * null restores the default type.
     */
    public TextRequest setMediaType(MediaType mediaType) {
        if (mediaType != null) {
            this.mediaType = mediaType;
        } else {
            this.mediaType = DEFAULT_MEDIA_TYPE;
        }
        return this;
    }

    @Override
    public Request buildCall(RequestBody wrapperRequestBody) {
        return requestBuilder.url(url)
                .tag(tag)
                .headers(buildHeaders())
                .post(wrapperRequestBody)
                .build();
    }

    @Override
    public RequestBody buildBody() {
        setContent(content);
        setMediaType(mediaType);
        return RequestBody.create(mediaType, content);
    }

}
