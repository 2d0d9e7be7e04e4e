/*
 * Contract for upload targets, with one shared default instance each for image, WebP and audio.
 */
package com.fenvolin.net.upload;

import org.json.JSONObject;

interface MediaType {
    /**
     * These instances are shared, so calling setUrl on one changes every later upload that uses
     * that default.
     */
    public static final ImageMediaType IMAGE = new ImageMediaType();
    public static final ImageMediaType WEBP = new WebpMediaType();
    public static final AudioMediaType AUDIO = new AudioMediaType();

    public String getUrl();

    public void setUrl(String url);

    public String getTypeName();

    public String getMimeType();

    public String getExtension();

    public MediaResult parseResult(JSONObject jsonObject);

    public interface MediaResult {
    }
}
