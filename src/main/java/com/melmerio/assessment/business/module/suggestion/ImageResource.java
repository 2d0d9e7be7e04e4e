/*
 * Holds one picture for the feedback image grid as a local path plus the URL it is given once
 * uploaded. Upload code reads getResourcePath and writes the result back through setResourceURL.
 */
package com.melmerio.assessment.business.module.suggestion;

import com.melmerio.assessment.base.upload.ImageUploadItem;

public class ImageResource implements ImageUploadItem {
    public String url;
    public String path;

    @Override
    public String getResourcePath() {
        return path;
    }

    @Override
    public void setResourceURL(String resourceURL) {
        url = resourceURL;
    }

    @Override
    public String getResourceURL() {
        return url;
    }

    @Override
    public void setImageWidth(float width) {
    }

    /**
     * Copies both fields into a new ImageResource on build; only path has a fluent setter, and url
     * is assigned directly.
     */
    public static class ImageResourceBuilder {
        public String url;
        public String path;

        public ImageResourceBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public ImageResource build() {
            ImageResource resource = new ImageResource();
            resource.url = url;
            resource.path = path;
            return resource;
        }
    }
}
