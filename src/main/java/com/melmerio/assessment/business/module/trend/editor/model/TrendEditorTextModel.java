package com.melmerio.assessment.business.module.trend.editor.model;

import com.google.gson.annotations.Expose;

/**
 * The text block of a discussion's content.
 */
public class TrendEditorTextModel {
    @Expose
    private final int type = 1;
    @Expose
    private String text;

    public TrendEditorTextModel(String text) {
        this.text = text;
    }
}
