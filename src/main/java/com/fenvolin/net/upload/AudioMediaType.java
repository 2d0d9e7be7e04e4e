/*
 * Describes audio uploads: the "voi" part name, the ".amr" extension and mime text, the target
 * URL, and how the server's JSON result becomes an AudioResult.
 */
package com.fenvolin.net.upload;

import org.json.JSONObject;

class AudioMediaType implements MediaType {

    /**
     * Copied from UploadConfig when the instance is created, so later changes to that field don't
     * reach an existing instance.
     */
    private String url = UploadConfig.AUDIO_UPLOAD_URL;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getTypeName() {
        return "voi";
    }

    @Override
    public String getMimeType() {
        return "amr";
    }

    @Override
    public String getExtension() {
        return ".amr";
    }

    @Override
    public MediaResult parseResult(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        AudioResult result = new AudioResult();
        // optString gives "" rather than null when the key is absent.
        result.audioUrl = jsonObject.optString("voi");
        return result;
    }

    public static final class AudioResult implements MediaResult {
        public String audioUrl;

        @Override
        public String toString() {
            return "audioUrl:" + audioUrl;
        }
    }
}
