/*
 * Contract for an image upload: local path in, uploaded URL and size out.
 */
package com.melmerio.assessment.base.upload;

public interface ImageUploadItem {
    String getResourcePath();

    void setResourceURL(String resourceURL);

    String getResourceURL();


    void setImageWidth(float v);

    default void setImageHeight(float v) {
    }

}
