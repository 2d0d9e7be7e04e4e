/*
 * Contract for editor list items: type codes 1 for text and 2 for image, plus a focus flag that
 * the holders read to show or hide the tools bar.
 */
package com.melmerio.assessment.business.module.post.edit.model;

public interface PublishItem {
    public static final int PUBLIST_TYPE_TEXT = 1;
    public static final int PUBLIST_TYPE_IMAGE = 2;

    public void setFocus(boolean flag);

    public boolean hasFocus();
}
