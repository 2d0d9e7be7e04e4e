/*
 * Describes where and how an image is uploaded and how the reply is parsed. The two constants are
 * shared static instances; ImageUploadHelper never changes their URL and builds new targets when a
 * custom URL is given.
 */
package com.melmerio.assessment.service.image;

import org.json.JSONObject;

interface UploadTarget {

    DefaultUploadTarget defaultTarget = new DefaultUploadTarget();

    DefaultUploadTarget webpTarget = new WebpMediaType();

    String getUploadUrl();
    void setUploadUrl(String url);
    String getFieldName();
    String getAcceptType();

    String getFileExtension();

    interface UploadResult {}

    UploadResult parseResult(JSONObject json);

}
