/*
 * Text entry for a publish list that holds its text and the fixed text type code. It also holds a
 * hint, a selection index and a focus flag. Only text and type carry @Expose; hint, selIndex and
 * hasFocus do not.
 */
package com.melmerio.assessment.business.module.publish.model;

import com.google.gson.annotations.Expose;

public class PublishTextItem implements PublishItem {

    @Expose
    private String       text;
    @Expose
    private final int    type = PUBLIST_TYPE_TEXT;

    public String        hint;

    private int          selIndex;
    private boolean      hasFocus;

    public PublishTextItem() {
    }

    public PublishTextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the constant instead of the field, but both are 0x01, so the result is the same.
     */
    public int getType() {
        return PUBLIST_TYPE_TEXT;
    }

    public int getSelIndex() {
        return selIndex;
    }

    public void setSelIndex(int selIndex) {
        this.selIndex = selIndex;
    }

    @Override
    public boolean hasFocus() {
        return hasFocus;
    }

    @Override
    public void setFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
}
