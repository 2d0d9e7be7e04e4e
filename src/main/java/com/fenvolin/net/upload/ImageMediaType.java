/*
 * Describes image uploads: the "img" part name, the ".jpg" extension, the mime text, the target
 * URL, and how the server's JSON becomes an ImageResult holding big and small image addresses.
 */
package com.fenvolin.net.upload;

import org.json.JSONObject;

class ImageMediaType implements MediaType {

    /**
     * Copied from UploadConfig when the instance is created, so later changes to that field don't
     * reach an existing instance.
     */
    private String url = UploadConfig.IMG_UPLOAD_URL;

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
        return "img";
    }

    @Override
    public String getMimeType() {
        return "image/png, image/jpeg";
    }

    @Override
    public String getExtension() {
        return ".jpg";
    }

    @Override
    public MediaResult parseResult(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        ImageResult result = new ImageResult();
        // Missing keys give "" through optString, never null.
        result.bigUrl = jsonObject.optString("big");
        result.smallUrl = jsonObject.optString("small");
        return result;
    }

    public static final class ImageResult implements MediaResult {
        public String bigUrl;
        public String smallUrl;

        @Override
        public String toString() {
            return "bigUrl:" + bigUrl + " smallUrl:" + smallUrl;
        }
    }
}
