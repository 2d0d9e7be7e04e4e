/*
 * Text block of a post under editing, shared by `PublishTextHolder`, which writes typed text back
 * into it. Only `type` and `text` are marked `@Expose`, so a Gson that honors `@Expose` serializes
 * just those two. `selIndex`, the focus flag and `hint` are UI state. `type` is fixed at 1.
 */
package com.melmerio.assessment.business.module.post.edit.model;

import com.google.gson.annotations.Expose;

public class PublishTextItem implements PublishItem {
    @Expose
    private final int type = PUBLIST_TYPE_TEXT;
    @Expose
    private String text;
    /**
     * Caret position that `PublishTextHolder` restores on bind when focused; 0 or an out-of-range
     * value means the end of the text.
     */
    private int selIndex;
    private boolean hasFocus;
    public String hint;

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
    public void setFocus(boolean flag) {
        this.hasFocus = flag;
    }
}
