/*
 * Upload target whose "extend" request field is ".webp".
 */
package com.melmerio.assessment.service.image;

public class WebpMediaType extends DefaultUploadTarget {

    @Override
    public String getFileExtension() {
        return ".webp";
    }

}
