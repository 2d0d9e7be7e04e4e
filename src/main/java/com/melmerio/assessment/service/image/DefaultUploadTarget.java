/*
 * Describes a JPEG image upload: the form field name, accepted types, file extension and upload
 * URL, and parses the server's JSON reply into big and small image URLs. The URL starts as
 * UploadConfig.IMG_UPLOAD_URL and can be replaced per instance.
 */
package com.melmerio.assessment.service.image;

import com.fenvolin.net.upload.UploadConfig;

import org.json.JSONObject;

class DefaultUploadTarget implements UploadTarget {

    private String uploadUrl = UploadConfig.IMG_UPLOAD_URL;

    @Override
    public String getUploadUrl() {
        return uploadUrl;
    }

    @Override
    public void setUploadUrl(String url) {
        uploadUrl = url;
    }

    @Override
    public String getFieldName() {
        return "img";
    }

    @Override
    public String getAcceptType() {
        return "image/png, image/jpeg";
    }

    @Override
    public String getFileExtension() {
        return ".jpg";
    }

    @Override
    public UploadResult parseResult(JSONObject json) {
        // A null reply yields null; a missing big or small key yields optString's empty default
        // rather than null.
        if (json == null) {
            return null;
        }
        ImageUrls result = new ImageUrls();
        result.bigUrl = json.optString("big");
        result.smallUrl = json.optString("small");
        return result;
    }


    /**
     * The concrete result ImageUploadHelper casts to when reporting a successful upload.
     */
    public static final class ImageUrls implements UploadResult {

        public String bigUrl;
        public String smallUrl;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("bigUrl:").append(bigUrl).append(" smallUrl:").append(smallUrl);
            return sb.toString();
        }
    }

}
