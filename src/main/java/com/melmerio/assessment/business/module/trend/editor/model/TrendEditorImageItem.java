/*
 * Holds one picked image for the upload flow: getResourcePath gives the uploader the local src,
 * and setResourceURL stores the uploaded url that getResourceURL later returns.
 */
package com.melmerio.assessment.business.module.trend.editor.model;

import com.melmerio.assessment.base.upload.ImageUploadItem;

/**
 * A picked image: src is the local file, url is set by the upload.
 */
public class TrendEditorImageItem implements ImageUploadItem {
    public String src;
    public String url;

    @Override
    public String getResourcePath() {
        return src;
    }

    @Override
    public void setResourceURL(String resourceURL) {
        this.url = resourceURL;
    }

    @Override
    public String getResourceURL() {
        return url;
    }

    /**
     * Width and height are not kept; the item holds no size.
     */
    @Override
    public void setImageWidth(float v) {
    }

    @Override
    public void setImageHeight(float v) {
    }

    /**
     * The Builder fills one item made with it; build returns that same instance every time, so a
     * later setSrc also changes items already built.
     */
    public static class Builder {
        private final TrendEditorImageItem item = new TrendEditorImageItem();

        public Builder setSrc(String src) {
            item.src = src;
            return this;
        }

        public TrendEditorImageItem build() {
            return item;
        }
    }
}
