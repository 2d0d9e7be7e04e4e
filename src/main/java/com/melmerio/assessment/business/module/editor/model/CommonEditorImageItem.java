/*
 * Image block for the editor that also serves as an upload item: the uploader reads the local path
 * through getResourcePath and writes the result through setResourceURL, which shares the url field
 * with setUrl and getUrl. Only the @Expose fields, the constant type, url and the two sizes, are
 * written by a Gson built to require that annotation.
 */
package com.melmerio.assessment.business.module.editor.model;

import com.melmerio.assessment.base.upload.ImageUploadItem;
import com.google.gson.annotations.Expose;

/**
 * An image block: src is the local file, url the uploaded (or loaded) address, so an item that
 * already has a url is not uploaded again.
 */
public class CommonEditorImageItem implements PublishItem, ImageUploadItem {
    @Expose
    private final int type = PUBLIST_TYPE_IMAGE;
    @Expose
    private String url;
    @Expose
    private float image_width;
    @Expose
    private float image_height;
    private String src;
    private boolean hasFocus;

    public CommonEditorImageItem() {

    }

    public CommonEditorImageItem(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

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

    @Override
    public void setImageWidth(float v) {
        this.image_width = v;
    }

    @Override
    public void setImageHeight(float v) {
        this.image_height = v;
    }

    @Override
    public boolean hasFocus() {
        return hasFocus;
    }

    @Override
    public void setFocus(boolean flag) {
        this.hasFocus = flag;
    }
}
