/*
 * Common contract for editor items that can hold focus, with type codes 1 for text and 2 for
 * image.
 */
package com.melmerio.assessment.business.module.editor.model;

public interface PublishItem {
    int PUBLIST_TYPE_TEXT = 1;
    int PUBLIST_TYPE_IMAGE = 2;

    boolean hasFocus();
    void setFocus(boolean hasFocus);
}
