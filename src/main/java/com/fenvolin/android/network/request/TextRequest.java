package com.fenvolin.android.network.request;

import a.aa;
import a.u;
import a.z;

@RequestType(value = TextRequest.class)
public class TextRequest extends BaseRequest<TextRequest> {

    /**
     * Used when setMediaType gets null or is never called.
     */
    private static u DEFAULT_MEDIA_TYPE = u.a("text/plain;charset=utf-8");

    private String content;
    private u mediaType;

    public TextRequest() {
        method = "POST";
    }

    /**
     * Null is rejected. An empty string is accepted.
     */
    public TextRequest setContent(String content) {
        if (content == null) {
            throw new IllegalArgumentException("The content can not be null !");
        }
        this.content = content;
        return this;
    }

    public TextRequest setMediaType(u mediaType) {
        if (mediaType != null) {
            this.mediaType = mediaType;
        } else {
            this.mediaType = DEFAULT_MEDIA_TYPE;
        }
        return this;
    }

    @Override
    public z buildCall(aa wrapperRequestBody) {
        return requestBuilder.a(url)
                .a(tag)
                .a(buildHeaders())
                .a(wrapperRequestBody)
                .b();
    }

    @Override
    public aa buildBody() {
        // Run again at build time, so content that was never set throws here, and an unset media
        // type becomes the default.
        setContent(content);
        setMediaType(mediaType);
        return aa.a(mediaType, content);
    }

}
