/*
 * Text block of the editor's publish list; only text and type carry @Expose, while hint, selection
 * index and focus are view-side state.
 */
package com.melmerio.assessment.business.module.editor.model;

import com.google.gson.annotations.Expose;

public class PublishTextItem implements PublishItem {

    @Expose
    private String text;

    /**
     * Final and always PUBLIST_TYPE_TEXT (1), so every serialized text item reports type 1.
     */
    @Expose
    private final int type = PUBLIST_TYPE_TEXT;

    public String hint;

    private int selIndex;

    private boolean hasFocus;

    /**
     * 创建一个新的文字item
     */
    public PublishTextItem() {

    }

    /**
     * Sets only the text; selIndex starts at 0 and focus at false.
     */
    public PublishTextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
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
