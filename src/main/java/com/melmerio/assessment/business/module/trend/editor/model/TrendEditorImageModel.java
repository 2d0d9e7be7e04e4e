package com.melmerio.assessment.business.module.trend.editor.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The image block of a discussion's content: the uploaded urls in order.
 */
public class TrendEditorImageModel {
    @Expose
    private final int type = 2;
    @Expose
    private List<String> img_urls = new ArrayList<>();

    public void addUrl(String url) {
        img_urls.add(url);
    }

    public boolean isEmpty() {
        return img_urls.isEmpty();
    }
}
